/*
 * Turns millisecond durations into clock-style text through string resources, and wraps that text
 * in a style's format for contraction rows.
 */
package com.obreno.apps.pregnancy.util;

import android.content.Context;

import com.obreno.apps.pregnancy.R;

/**
 * Formats durations given in milliseconds for the timer screens.
 */
public final class TimeFormatter {

    /**
     * How a duration is presented in a contraction row.
     */
    public enum DurationStyle {
        CONTRACTION_DURATION(R.string.duration_style_contraction_duration),
        CONTRACTION_FREQUENCY(R.string.duration_style_contraction_frequency);

        private final int format;

        DurationStyle(final int format) {
            this.format = format;
        }
    }

    private TimeFormatter() {
    }

    /**
     * Formats as m:ss, or h:mm:ss from an hour on, rounded down to whole steps of stepSeconds
     * seconds.
     */
    public static String formatDuration(final Context context, final long duration, final int stepSeconds) {
        // Integer division rounds down: 125,999 ms with stepSeconds 5 gives 125 s, then 25 steps,
        // then 125 s again, shown as 2 minutes and 5 seconds; stepSeconds must not be zero.
        long seconds = duration / 1000 / stepSeconds * stepSeconds;
        if (seconds >= 3600) {
            // For example, 3,725 s gives 1 hour, 2 minutes and 5 seconds.
            return context.getString(R.string.duration_hours_format, seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return context.getString(R.string.duration_minutes_format, seconds / 60, seconds % 60);
    }

    public static String formatWithStyle(final Context context, final long duration, final int stepSeconds,
                                         final DurationStyle style) {
        // The formatted duration fills in the style's format string.
        return context.getString(style.format, formatDuration(context, duration, stepSeconds));
    }
}
