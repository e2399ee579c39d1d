/*
 * Evaluates remotely configured condition rules whenever an event arrives, and logs derived
 * Firebase Analytics events when a rule is met. handleEvent loads the ConditionEvent config and
 * stops unless its isWork flag is "1". It then runs the single-condition pass before the
 * multi-condition pass, both inside one catch-all. Both passes ask EventStorage which events were
 * already recorded, and reportEvent both logs to Firebase and records the name there. So a report
 * made in the single pass is already visible to the multi pass that follows.
 */
package com.lanrato.riversdk.core.conditionevent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.analytics.EventKeys;
import com.lanrato.riversdk.core.eventstore.EventStorage;
import com.lanrato.riversdk.core.firebase.remoteconfig.ConditionEvent;
import com.lanrato.riversdk.core.firebase.remoteconfig.MultiCondition;
import com.lanrato.riversdk.core.firebase.remoteconfig.RemoteConfigManager;
import com.lanrato.riversdk.core.firebase.remoteconfig.SingleCondition;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.Map;

/**
 * 条件事件处理类
 */
public class FirebaseConditionEventHandler implements ConditionEventListener {

    public static final String TAG = "FirebaseConditionEventListener";

    @Override
    public void handleEvent(Context context, String eventName, Map<String, Object> values) {
        // A null config means no rules are set up, so the event is dropped silently.
        ConditionEvent conditionEvent = RemoteConfigManager.getInstance().getConditionEvent(context);
        if (null == conditionEvent) {
            return;
        }

        // Only the exact string "1" enables processing; null, "0" or any other value turns it off.
        boolean isWork = "1".equals(conditionEvent.getIsWork());
        if (!isWork) {
            LogHelper.i(TAG, "remoteconfig condition_event isWork=0");
            return;
        }

        List<SingleCondition> singleCondition = conditionEvent.getSingleConditions();
        List<MultiCondition> multiCondition = conditionEvent.getMultiConditions();
        // A runtime exception in either pass ends processing for this event, including skipping
        // the multi pass if the single pass threw. Examples are a null eventName reaching equals
        // or a non-String event_value hitting the cast.
        try {
            handleSingleConditions(context, eventName, singleCondition, values);
            handleMultiConditions(context, multiCondition, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSingleConditions(Context context,String eventName,
                                        List<SingleCondition> singleConditions, Map<String, Object> values) {

        LogHelper.i(TAG, "handleSingleConditions eventName=" + eventName);
        if (null == singleConditions || singleConditions.size() == 0) {
            LogHelper.i(TAG, "there is no single condition.");
            return;
        }

        EventStorage eventStorage = EventStorage.getInstance();
        for (SingleCondition singleCondition : singleConditions) {
            if (!eventName.equals(singleCondition.getEventName())) {
                continue;
            }
            // With repeat "1" a rule reports every time it is met; otherwise it reports only while
            // its reportName is unrecorded. isRecorded is looked up per rule, so a report by an
            // earlier rule in this loop is seen by later ones.
            boolean isRepeat = "1".equals(singleCondition.getRepeat());
            String conditionStr = singleCondition.getCondition();
            String reportEventName = singleCondition.getReportName();
            boolean isRecorded = eventStorage.hasRecordedEvent(context,reportEventName);
            // 条件为数字时与 event_value 比较，否则视为需已记录的事件名
            try {
                // The parse doubles as a type test. A numeric condition is compared with
                // event_value, and a NumberFormatException sends the rule to the event-name branch
                // below.
                int condition = Integer.parseInt(conditionStr);

                String eventVal = (String) values.get(EventKeys.EVENT_VALUE);
                if (!TextUtils.isEmpty(eventVal)) {
                    try {
                        // The threshold is inclusive: with condition "5", an event_value of "5" or
                        // "7" reports and "3" does not. A non-numeric event_value is printed and
                        // skipped.
                        if (Integer.parseInt(eventVal) >= condition) {
                            if (isRepeat || !isRecorded) {
                                reportEvent(context, reportEventName);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            } catch (NumberFormatException e) {
                LogHelper.w(TAG, "the condition is not number!");
                // Here the condition is itself an event name; the rule fires only if that event
                // was recorded earlier, still subject to the repeat rule.
                boolean isContain = eventStorage.hasRecordedEvent(context,conditionStr);
                if (isContain && (isRepeat || !isRecorded)) {
                    reportEvent(context, reportEventName);
                }
            }
        }
    }

    private void handleMultiConditions(Context context,List<MultiCondition> multiConditions, Map<String, Object> values) {

        LogHelper.i(TAG, "handleMultiConditions");
        if (null == multiConditions || multiConditions.isEmpty()) {
            LogHelper.i(TAG, "there is no multi condition.");
            return;
        }
        EventStorage eventStorage = EventStorage.getInstance();

        for (MultiCondition multiCondition : multiConditions) {
            List<String> conditions = multiCondition.getConditions();
            // Rules with a null or empty list are skipped rather than treated as met; otherwise
            // every listed event must already be recorded.
            if (null == conditions || conditions.isEmpty()) {
                continue;
            }

            boolean isOK = true;
            for (String condition : conditions) {
                if (!eventStorage.hasRecordedEvent(context,condition)) {
                    isOK = false;
                    break;
                }
            }

            if (isOK) {
                String reportEventName = multiCondition.getReportName();
                // Multi rules have no repeat option, so a reportName is not reported again once it
                // has been recorded.
                if (!eventStorage.hasRecordedEvent(context,reportEventName)) {
                    reportEvent(context, reportEventName);
                }
            }
        }

    }

    private void reportEvent(Context context,String reportEventName) {
        // An empty reportName means a bad config entry, so nothing is logged or recorded.
        // Recording after logging is what later hasRecordedEvent checks depend on.
        if (TextUtils.isEmpty(reportEventName)) {
            LogHelper.w(TAG, "reportName is null, please check remoteconfig json！！");
            return;
        }
        LogHelper.w(TAG, "report new event name=" + reportEventName);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(reportEventName, new Bundle());
        EventStorage.getInstance().recordEvent(context,reportEventName);
    }
}
