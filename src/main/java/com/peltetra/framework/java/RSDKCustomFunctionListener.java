/*
 * Callback that receives a plugin method's answer as text.
 */
package com.peltetra.framework.java;

/**
 * <p>描述：异步自定义方法的回调：插件的同名方法收到它，有结果时回调</p>
 */
public interface RSDKCustomFunctionListener {
    void onCallBack(String result);
}
