/*
 * Sorts strings with String.compareTo, by UTF-16 code units, so "B" sorts before "a".
 */
package com.braravex.detector.util;

import java.util.Comparator;

/**
 * <p>
 * 说明: 字符串比较.
 */
public class StringComparator implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        return lhs.compareTo(rhs);
    }
}
