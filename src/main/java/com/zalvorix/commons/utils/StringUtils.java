package com.zalvorix.commons.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * String helpers for the audit interceptor.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null, empty or whitespace-only. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Date and time to the second, dd/MM/yyyy HH:mm:ss. */
    public static String formatDateHour(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date);
    }
}
