/*
 * Wraps an ad completion callback so that it runs on the libGDX application thread, and pauses
 * game audio while an ad is on screen. start pauses audio and marks the wrapper busy. onComplete
 * resumes audio only when busy, so completing without start leaves audio alone and repeated
 * completions resume it once.
 */
package app.ads;

import app.core.Game;

import com.badlogic.gdx.Gdx;

public class PostedCallback implements AdCallback, Runnable {

    private boolean busy;
    private AdCallback callback;

    public PostedCallback(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        if(busy) {
            busy = false;
            Game g = Game.getInstance();
            if(g != null) {
                g.audio.resume();
            }
        }

        if(callback != null) Gdx.app.postRunnable(this);
    }

    public void start() {
        busy = true;
        Game g = Game.getInstance();
        if(g != null) {
            g.audio.pause();
        }
    }

    @Override
    public void run() {
        if (callback != null) callback.onComplete();
    }
}
