package app.ads;

/**
 * Told when a full-screen ad is over (or none was shown).
 */
public interface AdCallback {
    void onComplete();
}
