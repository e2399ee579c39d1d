/*
 * One result method; the status code and a string map carry every outcome, and 1 means success.
 */
package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * <p>描述：SDK接口结果回调，statusCode为1表示成功</p>
 */
public interface SDKCallback {
    void onResult(int statusCode, Map<String, String> resultMap);
}
