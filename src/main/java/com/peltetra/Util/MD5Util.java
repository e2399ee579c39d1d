package com.peltetra.Util;

import com.lanrato.riversdk.common.encrypt.EncryptUtil;

/**
 * <p>描述：MD5 摘要</p>
 */
public class MD5Util {

    /**
     * Lower-case hex MD5 of the text.
     */
    public static String md5(String text) {
        return EncryptUtil.encrypt(text);
    }
}
