package com.braravex.detector.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * @return source 中是否含有 text；任一为 null 时为 false
     */
    public static boolean isHave(String source, String text) {
        return source != null && text != null && source.contains(text);
    }
}
