package app.util;

import com.badlogic.gdx.math.MathUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils2 {

    /**
     * Returns true if beforeDate falls on a later calendar day than afterDate in the given time zone.
     */
    public static boolean isDifferentDay(Date beforeDate, Date afterDate, String timeZoneId) {

        TimeZone tz;

        if (timeZoneId != null) {
            try {
                // getTimeZone does not throw on an unknown id; it returns GMT, so a bad id
                // silently becomes GMT.
                tz = TimeZone.getTimeZone(timeZoneId);
            } catch (Exception e) {
                tz = TimeZone.getDefault();
            }
        } else {
            tz = TimeZone.getDefault();
        }

        // Year, then month, then day are compared, each read in tz; the first differing part
        // decides.
        int beforeYear = formatDatePart(beforeDate, tz, "y");
        int afterYear = formatDatePart(afterDate, tz, "y");

        if (beforeYear > afterYear) {
            return true;
        } else if (beforeYear < afterYear) {
            return false;
        } else {
            // equal year

            int beforeMonth = formatDatePart(beforeDate, tz, "M");
            int afterMonth = formatDatePart(afterDate, tz, "M");

            if (beforeMonth > afterMonth) {
                return true;
            } else if (beforeMonth < afterMonth) {
                return false;
            } else {
                // equal month

                int beforeDay = formatDatePart(beforeDate, tz, "d");
                int afterDay = formatDatePart(afterDate, tz, "d");

                // Same day, or afterDate later, gives false.
                if (beforeDay > afterDay) {
                    return true;
                } else if (beforeDay <= afterDay) {
                    return false;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Get the duration in seconds since the given timeMillis.
     */
    public static float secondsSince(long timeMillis) {
        // Negative when timeMillis lies in the future.
        return (nowMillis() - timeMillis) / 1000f;
    }

    /**
     * The duration seconds between two time stamp in millis
     *
     * @param tm1 the time stamp in milliseconds
     * @param tm0 the time stamp in milliseconds
     * @return The duration seconds
     */
    public static float secondsBetween(long tm1, long tm0) {
        return (tm1 - tm0) / 1000f;
    }

    /**
     * Get the duration in seconds since the given timeNanos, in nanoseconds.
     */
    public static float secondsSinceNanos(long timeNanos) {
        // Only meaningful with a nanoTime value from the same running process; it is not a
        // wall-clock time.
        return (nowNanos() - timeNanos) / 1_000_000_000f;
    }

    /**
     * The time, in nanos precision,  between two time stamp implemented by System.nanoTime
     *
     * @param tm1 The time stamp at the first time point
     * @param tm0 The tiem stamp at the second time point
     * @return The duration seconds
     */
    public static float secondsBetweenNanos(long tm1, long tm0) {
        return (tm1 - tm0) / 1_000_000_000f;
    }

    /**
     * @param field specifying the format for period the date instance should be formater
     */
    public static int formatDatePart(Date date, TimeZone tz, String field) {

        // A new formatter per call, so no SimpleDateFormat instance is shared between calls.
        DateFormat formatter = new SimpleDateFormat(field);

        if (tz != null) {
            formatter.setTimeZone(tz);
        }

        String str = formatter.format(date);

        // field must format to digits: "y", "M" and "d" give full year, month 1-12 and day; text
        // patterns such as "MMM" make parseInt throw.
        return Integer.parseInt(str);
    }

    /**
     * Calculates whether a countdown of certain count was completed or not. The time, in seconds, is calculated based on the time the countdown was starting, plus
     * the given seconds of timeout.
     *
     * @param startDate When the countdown started at, in milliseconds.
     * @param seconds   The count of seconds to wait for the countdown to complete.
     * @param scale     The scale of time to be applied on the calculation
     * @return true if the countdown was already completed, otherwise false.
     */
    public static boolean isElapsed(long startDate, float seconds, float scale) {
        float elapsed = secondsSince(startDate) * scale;
        // True exactly when elapsed >= seconds; with seconds 5 and scale 2, three real seconds
        // give 6 and return true.
        return (elapsed > seconds ? seconds : elapsed) == seconds;
    }

    /**
     * Same as {@link #isElapsed(long, float, float)}, but startNanos is a System.nanoTime() timestamp.
     */
    public static boolean isElapsedNanos(long startNanos, float seconds, float scale) {
        float elapsed = secondsSinceNanos(startNanos) * scale;
        // startNanos must be a nanoTime value; otherwise the same rule as isElapsed.
        return (elapsed > seconds ? seconds : elapsed) == seconds;
    }

    /**
     * Returns System.currentTimeMillis()
     *
     * @return the current time in milliseconds
     */
    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Return the given timeMillis, in milliseconds, in the unit of System.nanoTime. This method simply multiply the given timeMillis with 1,000,000
     *
     * @param timeMillis The time period in millis precisions
     */
    public static long millisToNanos(long timeMillis) {
        // Overflows past about 9.2e12 ms, roughly 292 years.
        return timeMillis * 1_000_000L;
    }

    /**
     * Returns System.nanoTime()
     *
     * @return System.nanoTime()
     */
    public static long nowNanos() {
        return System.nanoTime();
    }

    /**
     * Obtain a deadline in milliseconds after giving seconds from the current time.
     *
     * @param seconds The seconds to expire
     * @return The deadline timestamp in milliseconds
     */
    public static long deadlineMillis(float seconds) {
        // Rounded to whole milliseconds: 1.5 s gives now plus 1500.
        return TimeUtils2.nowMillis() + MathUtils.round(seconds * 1000);
    }
}
