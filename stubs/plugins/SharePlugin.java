package plugins;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.peltetra.framework.InterfaceShare;
import com.peltetra.framework.controller.info.ThinkingDataInfo;
import com.peltetra.framework.java.RSDKShare;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game integrator's share plugin (none ships with the SDK): it shares the caption,
 * description and link through Android's own share sheet. It reports through RSDKShare: 0 once
 * created, 23 when the share sheet opened, 1 when there is nothing to share or nothing can share.
 * It also takes RSDKPlatform's ThinkingData calls, which RSDKPlatform addresses to the current
 * share plugin, and keeps their state in memory: the tracked events (super properties merged in,
 * a timed event's duration), the distinct and account ids, the super properties, the user
 * profile, the auto-track types, the network type and the JS bridge.
 */
public class SharePlugin implements InterfaceShare {
    private final Context mContext;
    public final List<JSONObject> events = new ArrayList<>();
    public JSONObject userProfile = new JSONObject();
    public List<String> autoTrackTypes = new ArrayList<>();
    public String accountId;
    public String networkType;
    public boolean jsBridge;
    private JSONObject superProperties = new JSONObject();
    private final Map<String, Long> timedEvents = new HashMap<>();
    private String distinctId;

    public SharePlugin(Context context) {
        mContext = context;
        RSDKShare.getInstance().onResult(0, "share init success");
    }

    @Override
    public void share(Hashtable<String, String> info) {
        try {
            JSONObject data = new JSONObject(String.valueOf(info.get("data")));
            String caption = data.optString("caption");
            String text = (caption + "\n" + data.optString("description") + "\n" + data.optString("link")).trim();
            if (text.isEmpty()) {
                RSDKShare.getInstance().onResult(1, "nothing to share");
                return;
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, caption)
                    .putExtra(Intent.EXTRA_TEXT, text);
            mContext.startActivity(Intent.createChooser(send, caption));
            RSDKShare.getInstance().onResult(23, text);
        } catch (JSONException | ActivityNotFoundException e) {
            RSDKShare.getInstance().onResult(1, String.valueOf(e.getMessage()));
        }
    }

    public void identify(ThinkingDataInfo info) {
        distinctId = info.getIdentifyId();
    }

    /** The identified id, else one made once per install (read from storage once). */
    public String getDistinctId() {
        if (distinctId == null) {
            SharedPreferences prefs = mContext.getSharedPreferences("share_plugin_thinkingdata", Context.MODE_PRIVATE);
            distinctId = prefs.getString("distinctId", UUID.randomUUID().toString());
            prefs.edit().putString("distinctId", distinctId).apply();
        }
        return distinctId;
    }

    public void login(ThinkingDataInfo info) {
        accountId = info.getAccountId();
    }

    public void logout() {
        accountId = null;
    }

    /** The event name comes under "eventName", beside the event's properties. */
    public void track(Map<String, String> properties) throws JSONException {
        JSONObject event = new JSONObject(properties);
        record((String) event.remove("eventName"), event);
    }

    public void track(ThinkingDataInfo info) throws JSONException {
        record(info.getEventName(), info.getProperties());
    }

    public void timeEvent(ThinkingDataInfo info) {
        timedEvents.put(info.getEventName(), SystemClock.elapsedRealtime());
    }

    private void record(String eventName, JSONObject properties) throws JSONException {
        JSONObject event = new JSONObject(superProperties.toString());
        merge(properties, event, true);
        Long start = timedEvents.remove(eventName);
        if (start != null) {
            event.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
        }
        event.put("#event_name", eventName);
        event.put("#distinct_id", getDistinctId());
        event.putOpt("#account_id", accountId);
        events.add(event);
    }

    private static void merge(JSONObject from, JSONObject into, boolean replace) throws JSONException {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (replace || !into.has(key)) {
                into.put(key, from.get(key));
            }
        }
    }

    public void setSuperProperties(ThinkingDataInfo info) throws JSONException {
        merge(info.getProperties(), superProperties, true);
    }

    public void unsetSuperProperty(ThinkingDataInfo info) {
        superProperties.remove(info.getSuperPropertyName());
    }

    public void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    public String getSuperProperties() {
        return superProperties.toString();
    }

    public void user_set(ThinkingDataInfo info) throws JSONException {
        merge(info.getProperties(), userProfile, true);
    }

    public void user_setOnce(ThinkingDataInfo info) throws JSONException {
        merge(info.getProperties(), userProfile, false);
    }

    /** Adds each number of the properties, or the property value, to the profile's value. */
    public void user_add(ThinkingDataInfo info) throws JSONException {
        JSONObject amounts = info.getProperties();
        if (amounts == null) {
            amounts = new JSONObject().put(info.getPropertyKey(), info.getPropertyValue());
        }
        Iterator<String> keys = amounts.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            userProfile.put(key, userProfile.optDouble(key, 0) + amounts.getDouble(key));
        }
    }

    public void user_unset(ThinkingDataInfo info) {
        for (String key : info.getUnsetProperties()) {
            userProfile.remove(key);
        }
    }

    public void user_delete() {
        userProfile = new JSONObject();
    }

    public void enableAutoTrack(ThinkingDataInfo info) {
        autoTrackTypes = new ArrayList<>(info.getAutoTrackEventTypeList());
    }

    public void setNetworkType(ThinkingDataInfo info) {
        networkType = info.getThinkingdataNetworkType();
    }

    public void setJsBridge() {
        jsBridge = true;
    }
}
