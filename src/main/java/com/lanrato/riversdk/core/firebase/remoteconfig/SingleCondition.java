package com.lanrato.riversdk.core.firebase.remoteconfig;

/**
 * <p>描述：单一条件：eventName发生且满足condition时上报reportName</p>
 */
public class SingleCondition {
    private String eventName;
    /** a number compared with event_value, or an event name that must be recorded */
    private String condition;
    /** "1" to report every time */
    private String repeat;
    private String reportName;

    public String getEventName() {
        return eventName;
    }

    public String getCondition() {
        return condition;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getReportName() {
        return reportName;
    }
}
