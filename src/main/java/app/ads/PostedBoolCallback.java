/*
 * Stores a boolean result and posts it to the libGDX application thread, where the wrapped
 * listener receives it. When there is no listener, nothing is posted.
 */
package app.ads;

import com.badlogic.gdx.Gdx;

public class PostedBoolCallback implements AdListener, Runnable {

    private boolean result = false;
    private AdListener callback;

    public PostedBoolCallback(AdListener callback) {

        this.callback = callback;
    }

    @Override
    public void onResult(boolean result) {
        if (callback != null) {
            this.result = result;
            Gdx.app.postRunnable(this);
        }
    }

    @Override
    public void run() {
        if(callback != null) callback.onResult(result);
    }
}
