package com.meltavio.sdk.library.utils;

import java.util.regex.Pattern;

public class regexUtil {
    /** Whether the whole string matches the pattern. */
    public static boolean validatePattern(String s, String regex) {
        return s != null && Pattern.compile(regex).matcher(s).matches();
    }
}
