/*
 * Contract for reacting to a named event along with its value map.
 */
package com.lanrato.riversdk.core.conditionevent;

import android.content.Context;

import java.util.Map;

public interface ConditionEventListener  {

    void handleEvent(Context context,String eventName, Map<String, Object> values);

}
