package app.callbacks;

/**
 * The platform's crash reporting (Crashlytics on Android).
 */
public interface Callbacks {
    void recordError(Throwable exception, String... data);
}
