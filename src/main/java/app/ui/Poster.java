package app.ui;

/**
 * Runs work on another thread (the platform's UI thread).
 */
public interface Poster {
    void post(Runnable runnable);
}
