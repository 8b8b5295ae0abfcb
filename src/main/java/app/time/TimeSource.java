/*
 * Time readings are nanoseconds elapsed since System.nanoTime was sampled at class load.
 * Differences between readings are computed by SaturatingMath in nanoseconds, and one shared
 * instance serves all callers.
 */
package app.time;

public final class TimeSource {

    private static final long startNanos = System.nanoTime();

    private final long elapsedNanos() {
        return System.nanoTime() - startNanos;
    }

    public final long durationBetween(long oneInstant, long otherInstant) {
        return SaturatingMath.diffOfInstants(oneInstant, otherInstant, DurationUnit.NANOSECONDS);
    }

    public final long elapsedSince(long instant) {
        return SaturatingMath.diffFromReading(elapsedNanos(), instant, DurationUnit.NANOSECONDS);
    }

    public long markNow() {
        return TimeMarkSource.ValueMark.create(elapsedNanos());
    }

    @Override
    public String toString() {
        return "TimeSource(System.nanoTime())";
    }

    public static final TimeSource instance = new TimeSource();
    private TimeSource() {
    }
}
