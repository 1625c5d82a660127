/*
 * Scores a case-insensitive substring match. The score is the key's length if source contains key
 * and 0 otherwise, and a null source scores 0.
 */
package com.weldator.iosapp.kulauncher;

//关键字匹配
public final class StringMatcher {
    public static int countMatch(String source, String key) {
        return (source == null || !source.toLowerCase().contains(key.toLowerCase())) ? 0 : key.length();
    }
}
