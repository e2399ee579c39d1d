/*
 * Persists per-event flags and other values in one preferences store named EVENT_RECORD_STORAGE,
 * reached through a lazily created singleton. recordEvent and hasRecordedEvent sit on top of the
 * string accessors to remember whether an event was already reported. Every KeyValueStore method
 * passes the same store name to PrefsUtils, so all keys share one namespace.
 */
package com.lanrato.riversdk.core.eventstore;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.PrefsUtils;
import com.lanrato.riversdk.core.model.KeyValueStore;

/**
 * 用来存储Event相关的信息，比如是否已经上报了某个事件
 */
public class EventStorage implements KeyValueStore{

    public final static String TAG = "EventDao";

    private static final String STORAGE_NAME = "EVENT_RECORD_STORAGE";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    static public volatile EventStorage instance = null;

    private EventStorage(){
    };

    static public EventStorage getInstance() {
        // The unsynchronised check skips the lock once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (EventStorage.class) {
                if (instance == null) {
                    instance = new EventStorage();
                }
            }
        }
        return instance;
    }


    /**
     * 记录事件已经上报
     * @param context
     * @param eventName
     */
    public void recordEvent(Context context,String eventName){
        // The value is only a marker: hasRecordedEvent accepts any non-empty string.
        putString(context,eventName,"1");
    }

    /**
     * 是否已经上报了某个事件
     * @param context
     * @param eventName
     */
    public boolean hasRecordedEvent(Context context,String eventName){
        // A missing key yields the empty default, read as not recorded; a stored "0" would still
        // count as recorded.
        String record = getString(context, eventName, "");
        return !TextUtils.isEmpty(record);
    }

    @Override
    public void putBoolean(Context context, String key, boolean value) {
        PrefsUtils.putBoolean(context,STORAGE_NAME, key,value);
    }

    @Override
    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PrefsUtils.getBoolean(context,STORAGE_NAME,key,defaultValue);
    }

    @Override
    public void putString(Context context, String key, String value) {
        PrefsUtils.putString(context,STORAGE_NAME, key,value);
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        return PrefsUtils.getString(context,STORAGE_NAME,key,defaultValue);
    }

    @Override
    public int getInt(Context context, String key, int defaultValue) {
        return PrefsUtils.getInt(context,STORAGE_NAME,key,defaultValue);
    }

    @Override
    public void putInt(Context context, String key, int value) {
        PrefsUtils.putInt(context,STORAGE_NAME,key,value);
    }

    @Override
    public void putBundle(Context context, Bundle bundle) {
        // The Bundle has no key argument and is passed the same store name as the single-key
        // writes.
        PrefsUtils.putBundle(context,STORAGE_NAME,bundle);
    }

    @Override
    public long getLong(Context context, String key, long defaultValue) {
        return PrefsUtils.getLong(context,STORAGE_NAME,key,defaultValue);
    }

    @Override
    public void putLong(Context context, String key, long value) {
        PrefsUtils.putLong(context,STORAGE_NAME, key,value);
    }
}
