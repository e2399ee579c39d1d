/*
 * Gson target for the condition_event remote-config value: an on/off flag plus lists of single and
 * multi rules. Gson fills the fields by reflection, and any key missing from the JSON leaves its
 * field null.
 */
package com.lanrato.riversdk.core.firebase.remoteconfig;

import java.util.List;

/**
 * <p>描述：remote config中condition_event的规则</p>
 */
public class ConditionEvent {
    /** "1" turns the rules on */
    private String isWork;
    /**
     * Null when the JSON has no list for this key, so callers check it before looping.
     */
    private List<SingleCondition> singleConditions;
    private List<MultiCondition> multiConditions;

    public String getIsWork() {
        return isWork;
    }

    public List<SingleCondition> getSingleConditions() {
        return singleConditions;
    }

    public List<MultiCondition> getMultiConditions() {
        return multiConditions;
    }
}
