package app.ads;

/**
 * Told whether an ad could be shown.
 */
public interface AdListener {
    void onResult(boolean result);
}
