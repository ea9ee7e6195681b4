/*
 * Converts strings to and from Base64 text, returning null for null input.
 */
package com.huawei.colorband.af500.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Utils {
    private static final String TAG = "Base64Utils";

    private Base64Utils() {
    }

    /**
     * 将字符串转换成base64格式
     */
    public static String getBASE64(String content) {

        if (content == null) {
            return null;
        }
        String result = null;
        try {

            // Encodes the platform-default bytes of content with NO_WRAP, so the output has no
            // line breaks; for example, "ab" becomes "YWI=".
            result = new String(Base64.encode(content.getBytes(), Base64.NO_WRAP), "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * 将base64格式的字符串转换成原格式
     */
    public static String getFromBASE64(String base64) {
        if (base64 == null) {
            return null;
        }
        String result = null;
        // DEFAULT expects the standard alphabet, and malformed input makes Base64.decode throw
        // IllegalArgumentException, which this method does not catch.
        byte[] bts = Base64.decode(base64, Base64.DEFAULT);

        try {
            result = new String(bts, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, e.getMessage());
        }

        return result;
    }

}
