/*
 * Gson target for one combined rule: the event names that must all be recorded, and the name to
 * report.
 */
package com.lanrato.riversdk.core.firebase.remoteconfig;

import java.util.List;

/**
 * <p>描述：组合条件：所有conditions中的事件都已记录时上报reportName</p>
 */
public class MultiCondition {
    /**
     * Left null by Gson when the JSON has no conditions key.
     */
    private List<String> conditions;
    private String reportName;

    public List<String> getConditions() {
        return conditions;
    }

    public String getReportName() {
        return reportName;
    }
}
