package com.lanrato.riversdk.core.social.callback;

/**
 * <p>描述：社区结果回调</p>
 * No handler calls it back yet, so it declares no methods.
 */
public interface SocialListener<T> {
}
