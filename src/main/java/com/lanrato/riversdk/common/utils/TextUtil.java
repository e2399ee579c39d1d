/*
 * Null-safe emptiness checks: a null or zero-length string counts as empty, while a string of
 * spaces does not.
 */
package com.lanrato.riversdk.common.utils;

/**
 * <p>描述：字符串判空</p>
 */
public class TextUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
