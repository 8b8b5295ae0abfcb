/*
 * Keeps ordered lists of interstitial and rewarded ad providers and tries them as a waterfall.
 * Loading starts at the first provider, each load failure moves on to the next, and a provider
 * that loads becomes the current ad to show. When the last provider fails, an exhausted flag
 * blocks showing until the next show request restarts the chain from the first. Show requests run
 * on host's handler, and results reach callers through PostedCallback, PostedBoolCallback and
 * RewardedCallback, which post them to the libGDX application thread. Throttled interstitials are
 * spaced by a minimum interval measured from the last recorded show.
 */
package app.ads;

import app.core.Game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

public class AdManager implements AdListener2 {

    private final Game host;

    private Array<InterstitialAd> interstitials;
    private Array<RewardedAd> rewards;

    /**
     * The current interstitial is null until a provider reports a load, and it is cleared each
     * time the chain restarts.
     */
    private InterstitialAd interstitial;
    private RewardedAd rewarded;

    /**
     * Set once the last provider in the list has failed; show calls then report that no ad was
     * shown and restart loading.
     */
    private boolean noMoreInterstitials;
    private boolean noMoreRewards;

    /**
     * -1 means no show time has been recorded, which the throttled show treats as the first show.
     */
    private long lastInterstitialMillis = -1;
    public boolean adsDisabled = false;

    private boolean debug;
    private AdListener2 listener;
    /**
     * When true, the first throttled request with no recorded time shows an ad at once instead of
     * only starting the interval clock.
     */
    private boolean showFirstImmediately = true;

    private float intervalSeconds = 60f;

    public AdManager(Game g) {

        host = g;
        interstitials = new Array();
        rewards = new Array();
    }

    /**
     * Restarts the waterfall for one kind of ad (true means interstitials): the current ad and the
     * exhausted flag are cleared, then the first provider's load is posted to the handler. Later
     * providers are loaded only from onLoadFailed.
     */
    private void loadFirst(boolean first) {
        if (first) {
            interstitial = null;
            noMoreInterstitials = false;
            host.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (interstitials.size > 0) {
                        interstitials.get(0).load();
                    }
                }
            });
        } else {
            rewarded = null;
            noMoreRewards = false;
            host.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewards.size > 0) {
                        rewards.get(0).load();
                    }
                }
            });
        }
    }

    /**
     * Called through a provider's AdLoadListener; an index outside the list leaves the current ad
     * unchanged.
     */
    private void onLoaded(int i, boolean first, String msg) {

        if (first) {
            if (i < interstitials.size && i >= 0) {
                InterstitialAd ad = interstitials.get(i);
                interstitial = ad;
            }
        } else {
            if (i < rewards.size && i >= 0) {
                RewardedAd ad = rewards.get(i);
                rewarded = ad;
            }
        }

        if (debug) {
            if (first) {
                System.out.println("load inters done: " + msg);
            } else {
                System.out.println("load rewards done: " + msg);
            }
        }
    }

    /**
     * Moves down the waterfall: a failure at index i loads provider i+1, and a failure at the last
     * index marks the kind exhausted. With three providers, failures at 0 and 1 load providers 1
     * and 2, and a failure at 2 sets the flag.
     */
    private void onLoadFailed(int i, boolean first, String msg) {
        if (first) {
            if (i < interstitials.size - 1) {
                interstitials.get(i + 1).load();
            } else {
                noMoreInterstitials = true;
            }
        } else {
            if (i < rewards.size - 1) {
                rewards.get(i + 1).load();
            } else {
                noMoreRewards = true;
            }
        }

        if (debug) {
            if (first) {
                System.out.println("load inters failed: " + msg);
            } else {
                System.out.println("load rewards failed: " + msg);
            }
        }
    }

    private void onDismissed(boolean first, String msg) {

        if (debug) {
            if (first) {
                System.out.println("load inters dismiss: " + msg);
            } else {
                System.out.println("load rewards dismiss: " + msg);
            }
        }

        // After any dismissal the chain restarts from the first provider, so the next ad comes
        // from the highest-priority provider again.
        loadFirst(first);
    }

    /**
     * With no rewarded ad loaded, the listener gets onClosed at once. Readiness is checked again
     * on the handler, because rewarded may be replaced or cleared before the posted runnable runs.
     */
    public void showRewarded(RewardListener listener) {
        if (rewarded == null || noMoreRewards) {
            if (listener != null)
                listener.onClosed();

            if (noMoreRewards) {
                loadFirst(false);
            }
            return;
        }
        // start pauses game audio, and the wrapper resumes it on the first reward or close.
        RewardedCallback rewardedCallback = new RewardedCallback(listener);
        host.handler.post(new Runnable() {
            @Override
            public void run() {
                if (rewarded != null && rewarded.isReady()) {
                    rewardedCallback.start();
                    rewarded.showWithCallback(rewardedCallback);
                } else {
                    rewardedCallback.onClosed();
                }
            }
        });
    }

    @Override
    public void onPurchase(double price, String currency, Transaction t) {
        if (listener != null) listener.onPurchase(price, currency, t);
    }

    @Override
    public void onAdsStateChanged(boolean enabled, boolean maxFirst) {
        boolean useBanner = enabled;

        if (useBanner) {

            // The banner is suppressed when either screen side is 320 pixels or less, for example
            // 320x480, and it is always suppressed while ads are disabled.
            if (Gdx.graphics.getWidth() <= 320 || Gdx.graphics.getHeight() <= 320) {
                useBanner = false;
            }
        }

        useBanner = !adsDisabled && useBanner;

        final boolean visible = useBanner;

        // The listener is called on the handler's thread rather than the caller's.
        host.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdsStateChanged(visible, maxFirst);
            }
        });
    }

    public void addInterstitial(InterstitialAd interstitial) {
        interstitials.add(interstitial);
        // Each provider's listener keeps its list index, which is how a failure finds the next
        // provider to try; adding the first provider starts loading.
        final AdLoadListener adListener = new AdLoadListener(this, interstitials.size - 1, true);

        interstitial.setCallback(adListener);

        if (interstitials.size == 1) {
            loadFirst(true);
        }
    }

    public void addRewarded(RewardedAd rewarded) {
        rewards.add(rewarded);
        final AdLoadListener adListener = new AdLoadListener(this, rewards.size - 1, false);

        rewarded.setCallback(adListener);

        if (rewards.size == 1) {
            loadFirst(false);
        }
    }

    /**
     * Only reports through the listener whether the current rewarded ad is ready, and shows
     * nothing. False comes back at once when no rewarded ad is loaded or all providers failed;
     * otherwise the answer is posted from the handler.
     */
    public void showBanner(AdListener listener) {
        if (rewarded == null || noMoreRewards) {
            if (listener != null)
                listener.onResult(false);

            if (noMoreRewards) {
                loadFirst(false);
            }
            return;
        }
        final PostedBoolCallback rewardedCallback = new PostedBoolCallback(listener);
        host.handler.post(new Runnable() {
            @Override
            public void run() {
                if (rewarded != null && rewarded.isReady()) {
                    rewardedCallback.onResult(true);
                } else {
                    rewardedCallback.onResult(false);
                }
            }
        });
    }

    /**
     * Forwards a purchase to the listener without a transaction object.
     */
    public void reportPurchase(double price, String currency) {
        if (listener != null) {
            listener.onPurchase(price, currency, null);
        }
    }

    /**
     * Shows an interstitial without checking the interval and without recording the time. The
     * boolean callback only ever hears false, when nothing could be shown; a shown ad ends through
     * the ad callback on dismissal.
     */
    public void showInterstitialNow(final AdListener boolCallback, final AdCallback adCallback) {

        if (adsDisabled || noMoreInterstitials || interstitial == null) {
            if (noMoreInterstitials) {
                loadFirst(true);
            }

            if (boolCallback != null) {
                boolCallback.onResult(false);
            }

            return;
        }

        host.handler.post(new Runnable() {
            @Override
            public void run() {

                final PostedCallback adCb = new PostedCallback(adCallback);
                final PostedBoolCallback bCb = new PostedBoolCallback(boolCallback);

                if (interstitial != null && interstitial.isReady()) {
                    adCb.start();
                    interstitial.setListener(adCb);
                    interstitial.show();
                } else {
                    bCb.onResult(false);
                }
            }
        });
    }

    public void loadPreferences() {
        // A stored time of 0 counts as a recorded show long ago, so the next throttled request
        // passes the interval check.
        AdState data = host.dataStore.get("adsPref", AdState.class);

        lastInterstitialMillis = data.lastInterstitialTime;
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public void setAdsDisabled(boolean adsDisabled) {
        this.adsDisabled = adsDisabled;
        // Disabling also hides the banner at once by reporting false; enabling reports nothing
        // here.
        if (adsDisabled) {
            onAdsStateChanged(false, false);
        }
    }

    /** True when an interstitial or a rewarded ad is loaded and can be shown at once. */
    public boolean isReady() {
        return (interstitial != null && interstitial.isReady()) || (rewarded != null && rewarded.isReady());
    }

    public void setIntervalSeconds(float intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    /**
     * Shows an interstitial only if intervalSeconds have passed since the last recorded show. With
     * 60 seconds and a show at time T, a call at T+30s completes the callback at once and a call
     * at T+60s shows an ad. The callback completes either at once or, when an ad shows, when
     * InterstitialAd.onDismissed runs.
     */
    public void showInterstitialThrottled(final AdCallback adCallback) {
        if (adsDisabled) {
            if (adCallback != null) {
                adCallback.onComplete();
            }
            return;
        }

        if (lastInterstitialMillis == -1) {
            if (showFirstImmediately) {
                showInterstitial(adCallback, true);
            } else {
                // Without an immediate first show, the first request only starts the clock, so the
                // first ad comes one interval later.
                lastInterstitialMillis = TimeUtils.millis();
                if (adCallback != null) {
                    adCallback.onComplete();
                }
            }
        } else {
            long diff = TimeUtils.millis() - lastInterstitialMillis;

            // The interval is converted to milliseconds in float and diff is widened to float for
            // the comparison.
            if (diff >= intervalSeconds * 1000f) {
                showInterstitial(adCallback, true);
            } else {
                if (adCallback != null) {
                    adCallback.onComplete();
                }
            }
        }
    }

    /**
     * recordTime stamps the time only when an ad is actually shown, so a failed attempt does not
     * delay the next one.
     */
    public void showInterstitial(final AdCallback adCallback, final boolean recordTime) {
        if (adsDisabled || noMoreInterstitials || interstitial == null) {
            if (adCallback != null) {
                adCallback.onComplete();
            }

            if (noMoreInterstitials) {
                loadFirst(true);
            }

            return;
        }

        host.handler.post(new Runnable() {
            @Override
            public void run() {

                final PostedCallback cb = new PostedCallback(adCallback);

                if (interstitial != null && interstitial.isReady()) {
                    // The per-show listener is set before show so that the dismissal reaches cb
                    // and resumes audio.
                    interstitial.setListener(cb);
                    cb.start();
                    interstitial.show();

                    if (recordTime) {
                        lastInterstitialMillis = TimeUtils.millis();
                    }
                } else {
                    cb.onComplete();
                }
            }
        });
    }

    /**
     * Binds one provider's callbacks to its list index and kind, so AdManager can tell which
     * provider loaded, failed or was dismissed.
     */
    public static class AdLoadListener implements InterstitialAd.Listener {

        private final AdManager owner;
        private final int index;
        private boolean isInter;

        public AdLoadListener(AdManager owner, int index, boolean isInter) {
            this.owner = owner;
            this.index = index;
            this.isInter = isInter;
        }

        @Override
        public void onDismissed(String networkName) {
            owner.onDismissed(isInter, networkName);
        }

        @Override
        public void onLoaded(String networkName) {
            owner.onLoaded(index, isInter, networkName);
        }

        @Override
        public void onFailed(String msg) {
            owner.onLoadFailed(index, isInter, msg);
        }
    }
}
