/*
 * Returns the input with its characters reversed, using StringBuilder.reverse.
 */
package com.seldalor.union.b_common.utils;

public class StringUtils {

    public static String reverString(String origin) {
        StringBuilder data = new StringBuilder(origin);
        data = data.reverse();
        String reverseString = data.toString();
        return reverseString;
    }
}
