package com.peltetra.Util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>描述：RSDK 日志，按标签输出，并带上当前流程的 trace id</p>
 */
public class PTLog {

    private static String sPrefix = "RSDK";
    private static String sTraceId = "";

    /**
     * Sets the prefix of every log tag.
     */
    public static void init(String prefix) {
        sPrefix = prefix;
    }

    /**
     * Starts a trace: later lines carry the flow name and its start time until the next clean.
     */
    public static void createTraceId(String flow) {
        sTraceId = flow + "-" + System.currentTimeMillis();
    }

    public static void cleanTraceId() {
        sTraceId = "";
    }

    public static Printer tag(String tag) {
        return new Printer(sPrefix + "-" + tag);
    }

    /**
     * <p>描述：一个标签下的日志输出</p>
     */
    public static class Printer {
        private final String mTag;

        Printer(String tag) {
            mTag = tag;
        }

        public void d(String msg) {
            Log.d(mTag, line(msg));
        }

        public void e(String msg) {
            Log.e(mTag, line(msg));
        }

        /**
         * Logs JSON text indented; other text as it is.
         */
        public void json(String json) {
            String text = String.valueOf(json).trim();
            try {
                if (text.startsWith("{")) {
                    text = new JSONObject(text).toString(2);
                } else if (text.startsWith("[")) {
                    text = new JSONArray(text).toString(2);
                }
            } catch (Exception e) {
                // not JSON: logged as given
            }
            d(text);
        }

        private String line(String msg) {
            return sTraceId.isEmpty() ? String.valueOf(msg) : "[" + sTraceId + "] " + msg;
        }
    }
}
