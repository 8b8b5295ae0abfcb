package game.ui;

import app.ads.AdCallback;
import app.ads.AdListener;
import app.ads.RewardListener;
import app.context.MainGame;
import app.core.Game;

/**
 * Subclasses override onReward and onAdFinished.
 */
public abstract class AdRewardHandler implements AdListener, RewardListener {
  private MainGame adManager;
  public AdRewardHandler() {
    adManager = (MainGame)Game.instance();
  }

  private AdListener adListener = new AdListener() {
    @Override
    public void onAdLoaded(boolean loaded) {
      if (!loaded) {
        Toast2.showFormatted("message/ad-not-ready");
        onAdFinished(true);
      }
    }
  };

  private AdCallback rewardListener = new AdCallback() {
    @Override
    public void onRewarded() {
      onReward(1);
    }
  };

  /**
   * With no video loaded, one is requested. If that load fails, a toast shows and
   * onAdFinished(true) is called.
   */
  @Override
  public void onAdLoaded(boolean loaded) {
    if(!loaded) {
      adManager.ads.requestVideo(adListener, rewardListener);
    } else {
      adManager.ads.showVideo(this);
    }
  }

  @Override
  public void onReward(float amount) {}

  /**
   * Closing shows a toast and calls onAdFinished(false).
   */
  @Override
  public void onClosed() {
    Toast2.showFormatted("message/ad-not-watch-completely");
    onAdFinished(false);
  }

  protected void onAdFinished(boolean loaded) {}
}
