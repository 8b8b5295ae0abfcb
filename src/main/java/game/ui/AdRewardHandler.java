/*
 * Abstract ad handler that forwards ad events to hooks a subclass can override. onResult hands
 * this object to the ad controller's showRewarded whether or not an ad is loaded. onClosed shows a
 * not-watched toast and then calls onAdFinished(false). onReward and onAdFinished do nothing
 * unless overridden.
 */
package game.ui;

import app.ads.AdCallback;
import app.ads.AdListener;
import app.ads.RewardListener;
import app.context.MainGame;
import app.core.Game;

public abstract class AdRewardHandler implements AdListener, RewardListener {
  private MainGame adManager;
  public AdRewardHandler() {
    // Game.getInstance() must be a MainGame here, or the cast throws ClassCastException when the
    // handler is constructed.
    adManager = (MainGame)Game.getInstance();
  }

  private AdListener adListener = new AdListener() {
    @Override
    public void onResult(boolean loaded) {
      if (!loaded) {
        Toast2.showFormatted("message/ad-not-ready");
        onAdFinished(true);
      }
    }
  };

  private AdCallback rewardListener = new AdCallback() {
    @Override
    public void onComplete() {
      onReward(1);
    }
  };

  /**
   * Shows the rewarded video; with none loaded, the ad manager reports onClosed and loads one.
   */
  @Override
  public void onResult(boolean loaded) {
    if(!loaded) {
      adManager.adController.showRewarded(this);
    } else {
      adManager.adController.showRewarded(this);
    }
  }

  @Override
  public void onReward(float amount) {}

  @Override
  public void onClosed() {
    Toast2.showFormatted("message/ad-not-watch-completely");
    onAdFinished(false);
  }

  protected void onAdFinished(boolean loaded) {}
}
