/*
 * Static helpers; decode undoes encode for any string.
 */
package com.brirator.framework.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 与服务器之间的请求和回复文本的编码：UTF-8 字节的 Base64
 */
public class DataEncode {

    /**
     * NO_WRAP keeps the output on one line; for example, "hi" becomes "aGk=".
     */
    public static String encode(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * DEFAULT also accepts line breaks in the input; malformed Base64 throws
     * IllegalArgumentException.
     */
    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
