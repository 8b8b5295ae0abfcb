/*
 * Wraps a reward listener so that onReward and onClosed reach it on the libGDX application thread.
 * Game audio is paused from start until the first reward or close. The busy flag makes audio
 * resume only once: a reward followed by a close resumes audio once, and both events are still
 * forwarded.
 */
package app.ads;

import app.core.Game;

import com.badlogic.gdx.Gdx;

public class RewardedCallback implements RewardListener {

    private boolean busy;
    private final RewardListener callback;

    public RewardedCallback(RewardListener callback) {

        this.callback = callback;
    }

    @Override
    public void onReward(float amount) {
        if(busy) {
            busy = false;
            Game g = Game.getInstance();
            if(g != null) {
                g.audio.resume();
            }
        }

        // Each event posts its own runnable, so a reward and a close queued together are both
        // delivered, with the reward amount captured.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if(callback != null) callback.onReward(amount);
            }
        });
    }

    @Override
    public void onClosed() {
        if(busy) {
            busy = false;
            Game g = Game.getInstance();
            if(g != null) {
                g.audio.resume();
            }
        }

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if(callback != null) callback.onClosed();
            }
        });
    }

    public void start() {
        busy = true;
        Game g = Game.getInstance();
        if(g != null) {
            g.audio.pause();
        }
    }
}
