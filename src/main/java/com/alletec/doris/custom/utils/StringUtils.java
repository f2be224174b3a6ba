package com.alletec.doris.custom.utils;

import java.util.Locale;

public class StringUtils {

    private StringUtils() {
    }

    /** Upper-cases the first character, e.g. "español" gives "Español"; null and "" stay as they are. */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Only the first character changes, and it follows the device locale; in a Turkish locale
        // "istanbul" gives "İstanbul".
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }
}
