package com.alletec.doris.ui.utils;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the time range of a programme.
 */
public final class DateTimeUtils {

    private static final String DEFAULT_FORMAT = "HH:mm";

    private DateTimeUtils() {
    }

    /**
     * Gives "start - end", each formatted with the given {@link SimpleDateFormat} pattern (HH:mm
     * when null); the dates are epoch milliseconds.
     */
    public static String formatProgramTime(long startDate, long endDate, @Nullable String dateFormat) {
        // A new formatter per call, because SimpleDateFormat keeps mutable state and must not be
        // shared across threads.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat != null ? dateFormat : DEFAULT_FORMAT, Locale.getDefault());
        return format.format(new Date(startDate)) + " - " + format.format(new Date(endDate));
    }
}
