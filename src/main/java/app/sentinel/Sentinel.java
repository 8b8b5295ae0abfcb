package app.sentinel;

/**
 * Interface exposing a single shared {@link SentinelHolder} instance.
 */
public interface Sentinel{

    final static SentinelHolder instance = SentinelHolder.INSTANCE;

    /**
     * Final holder class; {@link #owner()} always returns null.
     */
    final class SentinelHolder {

        /**
         * The only instance; the private constructor stops any other from being created.
         */
        static final SentinelHolder INSTANCE = new SentinelHolder();

        private SentinelHolder() {
        }

        public final Sentinel owner() {
            return null;
        }
    }
}
