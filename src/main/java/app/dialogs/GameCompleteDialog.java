/*
 * Builds and animates the level-complete result dialog. The constructor creates the background,
 * header row, four reward rows, total row, stage label and two buttons once, and showResult fills
 * them for one finished run. showResult computes a base reward from the run's stats and the
 * RewardConfig rates, lowers it by how often the stage was completed, doubles it for VIP players
 * and multiplies it by the earned perfect bonuses. It credits the result through spend, then
 * schedules chained slide-in and count-up actions whose delays add up row by row. The rewarded-ad
 * button can credit the same total once more per result, and the continue button shows an
 * interstitial before moving to the screen chosen by levelId.
 */
package app.dialogs;


import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Align;

import app.animation.CountActions;
import app.context.MainGame;
import app.daily2.DailyScreen;
import app.daily2.UserLevelsScreen;
import app.entity.Level;
import app.entity.Stats;
import app.game.PlayProgress;
import app.game.PlayerData;
import app.game.PlayerPrefs;
import app.holder.LevelScreen;
import app.scene.stack.AnchorWidgetGroup;
import app.scene.stack.ScreenLifecycle;
import app.ui.LocalizedLabel;
import app.ui.LocalizedTextButton;
import app.ui2.SoundManager;
import app.ui2.TextQueue;
import app.util.GameResetHook;
import app.util.TextUtils2;
import app.util.Counter;
import game.ui.AdRewardHandler;
import game.ui.ClickSoundListener;
import game.ui.LabelWithImage;
import game.ui.PooledActor;
import game.ui.Toast2;
import game.ui.WrappedButton;
import gameconfig.RemoteSettings;
import gameconfig.RewardConfig;

import java.util.Locale;

/**
 * show and hide come from ScreenLifecycle: show starts the header clip and sound and sets the game
 * state flags, and hide clears that state again.
 */
public class GameCompleteDialog extends AnchorWidgetGroup implements ScreenLifecycle {
   private Image background;
   private LocalizedLabel stageLabel;
   private TextQueue animation;
   private Button adsButton;
   private Button continueButton;
   private LabelWithImage rewardLabel;
   /**
    * Total reward of the current result, set once per showResult and read by the ad callback, the
    * total row and the ads button label.
    */
   private Counter reward;
   /**
    * Counts calls to show and is never reset, so once it reaches the remote threshold every later
    * showing can trigger the network check.
    */
   private int showCount;
   /**
    * Level id of the last showResult: -2 and -4 pick the daily and user-levels screens on
    * continue, and any other value selects that level on the level screen.
    */
   private int levelId;
   /**
    * Set after a rewarded ad pays out and cleared on each showResult, so the extra reward can be
    * earned once per result.
    */
   private boolean rewardClaimed;
   /**
    * Fixed order: 0 is the header (base reward), 1 to 4 are the diamond, red diamond, hit and
    * retry rows, and 5 is the total. showResult casts by index, so this order must not change.
    */
   private Actor[] rows;
   /**
    * Static and not assigned in this class, so its value at showResult time is what is displayed
    * for levelId -4.
    */
   public static int finalStage;
   private RewardConfig stats;
   /**
    * When a rewarded ad completes, credits the current total a second time with the same negative
    * spend call that showResult makes. It then marks the reward as claimed and logs the event with
    * type 2.
    */
   private AdRewardHandler adListener = new AdRewardHandler() {
      @Override
      public void onReward(float value) {
         ((MainGame)context).spend(0, -reward.get());
         rewardClaimed = true;
         Toast2.showFormatted("message/video_reward", reward);
         ((MainGame)context).services.logEvent("view_reward", "type", 2, "reward", reward);
      }
   };

   /**
    * Creates every widget once, and showResult only changes texts, visibility and actions, so one
    * dialog can be reused for many results. The reward label starts with placeholder text so the
    * ads button has a size before the first result.
    */
   public GameCompleteDialog() {
      this.setName("game-complete");
      this.reward = new Counter();
      this.stats = ((MainGame)this.context).remoteConfig.get(RewardConfig.class);
      this.background = new Image(((MainGame)this.context).atlas, "complete/bg");
      this.addActor(this.background);
      this.continueButton = new LocalizedTextButton("plain/Continue", ((MainGame)this.context).atlas, "text-button/large-green");
      this.continueButton.padLeft(20.0F).padRight(20.0F);
      this.addActor(this.continueButton);
      this.rewardLabel = new LabelWithImage("+99.999", "label/large-stroke", "common/ads", ((MainGame)this.context).atlas);
      this.rewardLabel.setSpacing(10.0F);
      this.adsButton = new WrappedButton(((MainGame)this.context).atlas, "button/large-green", this.rewardLabel);
      Image gemImage = new Image(((MainGame)this.context).atlas, "game-complete/gem");
      gemImage.setScaling(Scaling.fit);
      this.adsButton.add(gemImage).size(48.0F, 48.0F).spaceLeft(4.0F);
      this.adsButton.padLeft(20.0F).padRight(20.0F);
      this.addActor(this.adsButton);
      this.continueButton.setName("game-complete/continue");
      this.adsButton.setName("game-complete/ads");
      this.continueButton.addListener(new ClickSoundListener() {
         @Override
         public void onClick(InputEvent event, float x, float y) {
            super.onClick(event, x, y);
            ((MainGame)context).adController.showInterstitial(new GameResetHook() {
               @Override
               public void onComplete() {
                  super.onComplete();
                  if (levelId == -2) {
                     ((MainGame)context).screens.show(DailyScreen.class);
                     return;
                  }

                  if (levelId == -4) {
                     ((MainGame)context).screens.show(UserLevelsScreen.class);
                     return;
                  }

                  ((MainGame)context).screens.show(LevelScreen.class).selectLevel(levelId);
               }
            }, true);
         }
      });
      this.adsButton.addListener(new ClickSoundListener() {
         @Override
         public void onClick(InputEvent event, float x, float y) {
            super.onClick(event, x, y);
            // A second tap after the payout only shows a message, so one result can't be credited
            // twice through ads.
            if (rewardClaimed) {
               Toast2.showFormatted("message/ad-not-ready");
            } else {
               ((MainGame)context).adController.showRewarded(adListener);
            }
         }
      });
      String[] icons = new String[]{"game-complete/ic-gem", "game-complete/ic-scroll", "game-complete/ic-hit", "game-complete/ic-retry"};
      String[] titles = new String[]{"complete/Diamonds", "complete/Red_Diamonds", "complete/Hits", "complete/Retries"};
      // Six slots: header, four reward rows and total. The second loop adds every row to the
      // group, and the rows slide in from below in this order.
      this.rows = new Actor[6];
      this.rows[0] = new GameCompleteDialog.ResultHeaderRow("game-complete/row", "plain/COMPLETE_REWARD");

      int index;
      for(index = 0; index < 4; ++index) {
         this.rows[index + 1] = new GameCompleteDialog.RewardRow(titles[index], icons[index]);
         this.addActor(this.rows[index]);
      }

      this.rows[5] = new GameCompleteDialog.ResultHeaderRow("game-complete/total-row", "plain/TOTAL");

      for(index = 0; index < this.rows.length; ++index) {
         this.addActor(this.rows[index]);
      }

      // TextQueue plays the clips queued in show. layout places the stage label relative to its
      // fixed 630x340 size.
      this.animation = new TextQueue();
      this.addActor(this.animation);
      this.animation.setSize(630.0F, 340.0F);
      this.stageLabel = new LocalizedLabel("complete/stage", ((MainGame)this.context).atlas, "game-complete/stage");
      this.stageLabel.setFitToText(true);
      this.addActor(this.stageLabel);
   }

   /**
    * Stacks rows downward from one anchor on the background, shifting each row by the heights of
    * all earlier rows plus a 12 unit gap. For row heights 90, 80 and 80, rows 0, 1 and 2 get extra
    * offsets 0, 102 and 194. This must run once row sizes are final, because showResult reads the
    * resulting Y values as slide targets.
    */
   private void layoutRows() {
      float offset = 0.0F;

      int index;
      for(index = 0; index < this.rows.length; ++index) {
         this.align(this.rows[index]).alignAbove(this.background, (float)(-417) - offset).alignCenterX(this.background).apply();
         offset += this.rows[index].getHeight();
         offset += 12.0F;
      }

      // The buttons are anchored to the background's bottom, not to the rows, so they keep their
      // place however tall the rows are.
      this.align(this.adsButton).alignCenterX(this.background).alignBottomOf(this.background, 238.0F).apply();
      this.align(this.continueButton).alignCenterX(this.background).alignBelow(this.adsButton, -20.0F).apply();
   }

   /**
    * Fills the dialog for one finished run, starts its animation and returns this for chaining. It
    * also increments the stage's completion count in PlayerData and credits the reward at once, so
    * each call counts and pays separately.
    */
   public GameCompleteDialog showResult(int levelId, int stage, int section, int variant, final Stats result, final Level.LevelState levelState) {
      this.levelId = levelId;
      this.rewardClaimed = false;
      if (stage >= 0) {
         this.stageLabel.setKey("complete/stage-number");
         // Stage numbers are shown starting at 1, so stage 0 displays as 1. For levelId -4,
         // finalStage is shown as it is.
         this.stageLabel.setFormatArgs(TextUtils2.formatCount(levelId == -4 ? finalStage : stage + 1));
      } else {
         this.stageLabel.setKey("complete/stage");
      }

      this.stageLabel.setSize(this.stageLabel.getPrefWidth(), this.stageLabel.getPrefHeight());
      GameCompleteDialog.ResultHeaderRow headerRow = (GameCompleteDialog.ResultHeaderRow)this.rows[0];
      PlayerData playerData = ((MainGame)this.context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
      int combo = result.combo;
      RewardConfig config = this.stats;
      // Each bonus is a configured rate times a count from the level state, and the combo is added
      // unweighted. For example, combo 40 plus 3 enemies at rate 10, 20 tiles at 5, 2 pink at 25
      // and 1 red at 50 gives 40 + 30 + 100 + 50 + 50 = 270.
      int bonusEnemy = config.rewardBonusEnemy * levelState.enemies;
      int bonusTile = config.rewardBonusBase * levelState.collectedTiles;
      int bonusPink = config.rewardBonusPink * levelState.diamondCount;
      int bonusRed = config.rewardBonusRed * levelState.bonusCount;
      int baseReward = combo + bonusPink + bonusTile + bonusRed + bonusEnemy;
      // With no progress for this level, the base reward is not reduced and no completion is
      // recorded.
      PlayProgress progress = playerData.getChapter(levelId);
      if (progress != null) {
         // The count is incremented before use, so the first completion divides by 1.
         int completeCount = progress.getCompleteCount(stage) + 1;
         progress.setCompleteCount(stage, completeCount);
         if (completeCount > 0) {
            // Repeat completions pay less but never below 10. A base of 270 on the third
            // completion becomes 90, while 25 on the third becomes 8 and is raised to 10.
            baseReward = Math.max(baseReward / completeCount, 10);
         }
      }

      final boolean vip = playerData.isVip();
      if (vip) {
         // VIP shows the base plus an equal green bonus, then doubles the base itself, so every
         // later multiplier applies to the doubled value: 90 shows as 90+90 and becomes 180.
         headerRow.valueLabel.setText(String.format("[YELLOW]%s[][GREEN]+%s[]", TextUtils2.formatCount(baseReward), TextUtils2.formatCount(baseReward)));
         baseReward += baseReward;
      } else {
         headerRow.valueLabel.setText(String.format("[YELLOW]%s[]", TextUtils2.formatCount(baseReward)));
      }

      GameCompleteDialog.RewardRow diamondRow = (GameCompleteDialog.RewardRow)this.rows[1];
      String diamondTotal = TextUtils2.formatCount(result.world + result.stage);
      int diamonds = levelState.diamondCount;
      int perfectPink;
      // Perfect only when every diamond counted in the result was collected. The bonus is the
      // configured multiplier minus one because the multipliers are summed, not multiplied, when
      // the total is built.
      if (diamonds == result.world + result.stage) {
         diamondRow.countLabel.setText(String.format("[GREEN]%s/%s[]", diamondTotal, diamondTotal));
         perfectPink = this.stats.rewardDiamond - 1;
         ((Label)diamondRow.x2Badge.getActor()).setText("x" + this.stats.rewardDiamond);
      } else {
         diamondRow.countLabel.setText(String.format("[RED]%s[][GREEN]/%s[]", TextUtils2.formatCount(diamonds), diamondTotal));
         diamondRow.x2Badge.setVisible(false);
         diamondRow.perfectBadge.setVisible(false);
         perfectPink = 0;
      }

      GameCompleteDialog.RewardRow redRow = (GameCompleteDialog.RewardRow)this.rows[2];
      String redTotal = TextUtils2.formatCount(result.level - result.coins);
      int redDiamonds = levelState.bonusCount;
      int perfectRed;
      // The red row is perfect when the red diamonds collected plus result.coins reach
      // result.level. When there was nothing to collect, the row shows green but earns no bonus
      // and shows no badges.
      if (result.coins + redDiamonds == result.level) {
         if (redDiamonds > 0) {
            redRow.countLabel.setText(String.format("[GREEN]%s/%s[]", redTotal, redTotal));
            perfectRed = this.stats.rewardRed - 1;
            ((Label)redRow.x2Badge.getActor()).setText("x" + this.stats.rewardRed);
         } else {
            redRow.countLabel.setText(String.format("[GREEN]%s/%s[]", redTotal, redTotal));
            redRow.x2Badge.setVisible(false);
            redRow.perfectBadge.setVisible(false);
            perfectRed = 0;
         }
      } else {
         redRow.countLabel.setText(String.format("[RED]%s[][GREEN]/%s[]", TextUtils2.formatCount(redDiamonds), redTotal));
         redRow.x2Badge.setVisible(false);
         redRow.perfectBadge.setVisible(false);
         perfectRed = 0;
      }

      GameCompleteDialog.RewardRow hitRow = (GameCompleteDialog.RewardRow)this.rows[3];
      int hits = result.checkpoints;
      int perfectHit;
      // Zero hits earns the hit bonus, and the retry row below applies the same rule to
      // result.lives.
      if (hits == 0) {
         hitRow.countLabel.setText("[GREEN]0[]");
         perfectHit = this.stats.rewardHit - 1;
         ((Label)hitRow.x2Badge.getActor()).setText("x" + this.stats.rewardHit);
      } else {
         hitRow.countLabel.setText(String.format("[RED]%s[]", TextUtils2.formatCount(hits)));
         hitRow.x2Badge.setVisible(false);
         hitRow.perfectBadge.setVisible(false);
         perfectHit = 0;
      }

      GameCompleteDialog.RewardRow retryRow = (GameCompleteDialog.RewardRow)this.rows[4];
      int retries = result.lives;
      int perfectRetry;
      if (retries == 0) {
         retryRow.countLabel.setText("[GREEN]0[]");
         perfectRetry = this.stats.rewardRetry - 1;
         ((Label)retryRow.x2Badge.getActor()).setText("x" + this.stats.rewardRetry);
      } else {
         retryRow.countLabel.setText(String.format("[RED]%s[]", TextUtils2.formatCount(retries)));
         retryRow.x2Badge.setVisible(false);
         retryRow.perfectBadge.setVisible(false);
         perfectRetry = 0;
      }

      // Total = (1 + sum of earned bonuses) x base. With rewardDiamond 2 and rewardHit 3 earned
      // and the others missed: (1 + 1 + 2) x 180 = 720.
      this.reward.set((perfectHit + 1 + perfectPink + perfectRetry + perfectRed) * baseReward);
      ((GameCompleteDialog.ResultHeaderRow)this.rows[5]).valueLabel.setText(String.format("[YELLOW]%s[]", TextUtils2.formatCount(this.reward.get())));
      this.rewardLabel.setText(String.format("+%s", TextUtils2.formatCount(this.reward.get())));
      ((MainGame)this.context).spend(0, -this.reward.get());
      // Positions must be final here, because the loop below reads each row's Y as its slide
      // target.
      this.layoutRows();
      final Interpolation easing = Interpolation.pow2Out;
      float delay = 0.0F;
      float startY = 0.0F;

      // Rows slide in one after another; counters then count up and show the bonus badges.
      for(int index = 0; index < this.rows.length; ++index) {
         Actor row = this.rows[index];
         float targetY = row.getY();
         // Rows are parked below the group's bottom edge, each one lower than the previous by its
         // height plus 12, so they rise into place in order without overlapping on the way.
         float hiddenY = startY - row.getHeight();
         row.setY(hiddenY);
         startY = hiddenY - 12.0F;
         row.clearActions();
         // Each slide waits for delay, which already includes every earlier slide and count, so
         // rows appear strictly one after another.
         row.addAction(Actions.delay(delay, Actions.moveTo(row.getX(), targetY, 0.4F, easing)));
         delay += 0.4F;
         // Rows 1 to 4 get a count-up after their slide, while the header and total rows only
         // count their value.
         if (index != 0 && index != this.rows.length - 1) {
            if (index == 1) {
               final GameCompleteDialog.RewardRow countRow = (GameCompleteDialog.RewardRow)row;
               countRow.countLabel.clearActions();
               // Badges set up in the static pass above are hidden again, and playBonusAnimation
               // reveals them when the count ends.
               countRow.perfectBadge.setVisible(false);
               countRow.x2Badge.setVisible(false);
               countRow.countLabel.addAction(Actions.delay(delay, Actions.sequence(CountActions.countFormatted("%s/" + TextUtils2.formatCount(result.world + result.stage), 0, levelState.diamondCount, 0.4F), Actions.run(new Runnable() {
                  @Override
                  public void run() {
                     String total = TextUtils2.formatCount(result.world + result.stage);
                     int collected = levelState.diamondCount;
                     if (collected >= result.world + result.stage) {
                        countRow.countLabel.setText(String.format("[GREEN]%s/%s[]", total, total));
                        countRow.playBonusAnimation(0.3F, easing);
                     } else {
                        countRow.countLabel.setText(String.format("[RED]%s[][GREEN]/%s[]", TextUtils2.formatCount(collected), total));
                     }
                  }
               }))));
               delay += 0.4F;
               if (levelState.diamondCount >= result.world + result.stage) {
                  // With duration 0.3, playBonusAnimation lasts 0.6 because the multiplier badge
                  // starts after 0.3 and runs another 0.3. The next row waits that extra time only
                  // when the badge plays.
                  delay += 0.6F;
               }
            } else if (index == 2) {
               final GameCompleteDialog.RewardRow countRow = (GameCompleteDialog.RewardRow)row;
               countRow.countLabel.clearActions();
               countRow.perfectBadge.setVisible(false);
               countRow.x2Badge.setVisible(false);
               countRow.countLabel.addAction(Actions.delay(delay, Actions.sequence(CountActions.countFormatted("%s/" + TextUtils2.formatCount(result.level - result.coins), 0, levelState.bonusCount, 0.4F), Actions.run(new Runnable() {
                  @Override
                  public void run() {
                     String total = TextUtils2.formatCount(result.level - result.coins);
                     int collected = levelState.bonusCount;
                     // Same condition as the static pass, but the badges animate only when at
                     // least one red diamond was needed, matching the zero-bonus case.
                     if (result.coins + collected == result.level) {
                        countRow.countLabel.setText(String.format("[GREEN]%s/%s[]", total, total));
                        if (levelState.bonusCount > 0) {
                           countRow.playBonusAnimation(0.3F, easing);
                        }
                     } else {
                        countRow.countLabel.setText(String.format("[RED]%s[][GREEN]/%s[]", TextUtils2.formatCount(collected), total));
                     }
                  }
               }))));
               delay += 0.4F;
               if (levelState.bonusCount + result.coins == result.level) {
                  delay += 0.6F;
               }
            } else if (index == 3) {
               final GameCompleteDialog.RewardRow countRow = (GameCompleteDialog.RewardRow)row;
               countRow.countLabel.clearActions();
               countRow.perfectBadge.setVisible(false);
               countRow.x2Badge.setVisible(false);
               countRow.countLabel.addAction(Actions.delay(delay, Actions.sequence(CountActions.countFormatted("%s", 0, result.checkpoints, 0.4F), Actions.run(new Runnable() {
                  @Override
                  public void run() {
                     int count = result.checkpoints;
                     if (count == 0) {
                        countRow.countLabel.setText("[GREEN]0[]");
                        countRow.playBonusAnimation(0.3F, easing);
                     } else {
                        countRow.countLabel.setText(String.format("[RED]%s[]", TextUtils2.formatCount(count)));
                     }
                  }
               }))));
               delay += 0.4F;
               if (result.checkpoints == 0) {
                  delay += 0.6F;
               }
            } else if (index == 4) {
               final GameCompleteDialog.RewardRow countRow = (GameCompleteDialog.RewardRow)row;
               countRow.countLabel.clearActions();
               countRow.perfectBadge.setVisible(false);
               countRow.x2Badge.setVisible(false);
               countRow.countLabel.addAction(Actions.delay(delay, Actions.sequence(CountActions.countFormatted("%s", 0, result.lives, 0.4F), Actions.run(new Runnable() {
                  @Override
                  public void run() {
                     int count = result.lives;
                     if (count == 0) {
                        countRow.countLabel.setText("[GREEN]0[]");
                        countRow.playBonusAnimation(0.3F, easing);
                     } else {
                        countRow.countLabel.setText(String.format("[RED]%s[]", TextUtils2.formatCount(count)));
                     }
                  }
               }))));
               delay += 0.4F;
               if (result.lives == 0) {
                  delay += 0.6F;
               }
            }
         } else {
            GameCompleteDialog.ResultHeaderRow valueRow = (GameCompleteDialog.ResultHeaderRow)row;
            valueRow.valueLabel.clearActions();
            // baseReward was doubled for VIP above, so half of it is the per-part amount for the
            // split yellow and green header text.
            if (vip && index == 0) {
               valueRow.valueLabel.addAction(Actions.delay(delay, CountActions.countFormatted("[YELLOW]%s[][GREEN]+%s[]", 0, baseReward / 2, 0.4F)));
            } else {
               // The header counts up to the base reward, and the total row counts up to the final
               // reward.
               valueRow.valueLabel.addAction(Actions.delay(delay, CountActions.countFormatted("[YELLOW]%s[]", 0, index == 0 ? baseReward : this.reward.get(), 0.4F)));
            }

            delay += 0.4F;
         }
      }

      this.adsButton.clearActions();
      this.continueButton.clearActions();
      float adsY = this.adsButton.getY();
      // Both buttons start just below the group's bottom edge and rise once all rows are done,
      // with continue arriving 1 later than the ads button.
      this.adsButton.setY(-this.adsButton.getHeight());
      this.adsButton.addAction(Actions.delay(delay, Actions.moveTo(this.adsButton.getX(), adsY, 0.2F, easing)));
      float continueY = this.continueButton.getY();
      this.continueButton.setY(-this.continueButton.getHeight());
      this.continueButton.addAction(Actions.delay(delay + 1.0F, Actions.moveTo(this.continueButton.getX(), continueY, 0.2F, easing)));
      ((MainGame)this.context).services.logEvent("complete_result", "level", String.format(Locale.US, "%d/%d/%d/%d", levelId, stage, section, variant), "reward", combo, "bonusTile", bonusTile, "bonusPink", bonusPink, "bonusRed", bonusRed, "bonusEnemy", bonusEnemy, "perfectRed", perfectRed, "perfectPink", perfectPink, "perfectHit", perfectHit, "perfectRetry", perfectRetry, "total", this.reward);
      RemoteSettings settings = ((MainGame)this.context).remoteConfig.get(RemoteSettings.class);
      PlayerPrefs prefs = ((MainGame)this.context).dataStore.get(PlayerPrefs.PREF_NAME, PlayerPrefs.class);
      // An interstitial may also show at once when remote settings enable it and the launch count
      // has reached the configured minimum.
      if (settings.showInterAfterExit && prefs.launchCount >= settings.showInterAfterExitLaunchCount) {
         ((MainGame)this.context).adController.showInterstitial((GameResetHook)null, true);
      }

      return this;
   }

   /**
    * Reverses the state that show sets through setStateFlags.
    */
   @Override
   public void hide() {
      ((MainGame)this.context).setState(false);
   }

   @Override
   public void layout() {
      super.layout();
      this.adsButton.setSize(542.0F, this.adsButton.getPrefHeight());
      this.continueButton.setSize(this.continueButton.getPrefWidth() + 60.0F, this.continueButton.getPrefHeight());
      // Centers the background, shifted vertically by half the bottom inset. The animation and
      // stage label are placed relative to it, so the background must be aligned first.
      this.align(this.background).alignCenter(this, 0.0F, ((MainGame)this.context).stage.bottomInset / 2.0F).apply();
      this.align(this.animation).alignCenterX(this.background).alignAbove(this.background, -100.0F).apply();
      this.align(this.stageLabel).alignCenterX(this.animation).alignAbove(this.animation, -48.0F).apply();
   }

   @Override
   public void pause() {
   }

   @Override
   public void resume() {
   }

   /**
    * Plays the appear clip with idle queued after it, plays the completion sound at 0.3 volume,
    * and counts this showing.
    */
   @Override
   public void show() {
      this.animation.setKey("EngComplete");
      this.animation.play("gui-complete/appear", false, false, true);
      this.animation.enqueue("gui-complete/idle", false, true);
      SoundManager.getInstance().playSoundAtVolume("sfx_level_complete", 0.3F);
      ((MainGame)this.context).setStateFlags(true, true);
      this.showCount = this.showCount + 1;
      int checkCount = ((MainGame)this.context).remoteConfig.get(RemoteSettings.class).checkNetworkShowCount;
      // The network check runs only when the remote threshold is positive, enough showings have
      // happened and no ad is ready.
      if (checkCount > 0 && this.showCount >= checkCount && !((MainGame)this.context).adController.isReady()) {
         ((MainGame)this.context).remoteManager.checkShowDialogNetwork();
      }
   }

   /**
    * Header and total row: a yellow title on the left, a right-aligned value filling the middle,
    * and a gem icon. Its fixed preferred width of 542 matches the width that layout gives the ads
    * button.
    */
   public static class ResultHeaderRow extends PooledActor {
      public Label titleLabel;
      public Label valueLabel;

      public ResultHeaderRow(String background, String title) {
         this.setBackground(background);
         this.setSize(this.getPrefWidth(), this.getPrefHeight());
         this.padLeft(20.0F).padRight(20.0F);
         this.titleLabel = (Label)this.addStyledLabel(title, "label/large-stroke").expandX().left().getActor();
         this.titleLabel.setColor(Color.YELLOW);
         // Placeholder text gives the row a measurable width before the first value is set.
         this.valueLabel = new Label("99.999", ((MainGame)this.context).atlas, "label/large-stroke");
         this.valueLabel.setAlignment(Align.right);
         this.add(this.valueLabel).spaceRight(4.0F).fillX().expandX();
         Image gemImage = new Image(((MainGame)this.context).atlas, "game-complete/gem");
         this.add(gemImage).size(gemImage.getWidth(), gemImage.getHeight());
      }

      @Override
      public float getPrefWidth() {
         return 542.0F;
      }
   }

   /**
    * Row for one counted stat: icon, then title above count label, then the PERFECT and multiplier
    * badges that showResult hides or reveals.
    */
   public static class RewardRow extends PooledActor {
      public Label countLabel;
      public Image icon;
      public Container perfectBadge;
      public Container x2Badge;

      public RewardRow(String title, String iconName) {
         this.setBackground("game-complete/row");
         this.padLeft(20.0F).padRight(20.0F).padBottom(7.0F);
         this.setSize(this.getPrefWidth(), this.getPrefHeight());
         this.icon = new Image(((MainGame)this.context).atlas, iconName);
         this.add(this.icon).size(Value.prefWidth, Value.prefHeight);
         Group labels = new VerticalGroup();
         labels.addActor(new LocalizedLabel(title, ((MainGame)this.context).atlas, "label/large-stroke"));
         this.countLabel = new Label("[GREEN]21/21[]", ((MainGame)this.context).atlas, "label/large-stroke");
         labels.addActor(this.countLabel);
         this.add(labels).expandX();
         this.perfectBadge = new Container(new LocalizedLabel("plain/PERFECT", ((MainGame)this.context).atlas, "game-complete/decal-perfect"));
         // Transform is enabled so the scale and rotation set on the badges are drawn; scene2d
         // ignores those for groups without transform.
         this.perfectBadge.setTransform(true);
         this.perfectBadge.width(120.0F);
         ((Label)this.perfectBadge.getActor()).setAlignment(Align.center);
         this.add(this.perfectBadge).spaceLeft(4.0F).width(120.0F).height(this.perfectBadge.getPrefHeight()).spaceRight(4.0F);
         this.x2Badge = new Container(new Label("x2", ((MainGame)this.context).atlas, "game-complete/decal-x2"));
         ((Label)this.x2Badge.getActor()).setAlignment(Align.center);
         this.x2Badge.setTransform(true);
         this.add(this.x2Badge);
      }

      /**
       * Pops both badges in from 3x scale and zero alpha. PERFECT animates over duration right
       * away with its sound, and the multiplier badge follows after duration with its own sound,
       * so the whole effect lasts twice duration. Earlier actions are cleared first so a replay
       * always starts from the same state.
       */
      public void playBonusAnimation(float duration, Interpolation interpolation) {
         this.perfectBadge.clearActions();
         this.x2Badge.clearActions();
         this.perfectBadge.getColor().a = 0.0F;
         this.perfectBadge.setScale(3.0F);
         this.perfectBadge.setVisible(true);
         this.x2Badge.setVisible(true);
         this.perfectBadge.addAction(Actions.parallel(Actions.fadeIn(duration, interpolation), Actions.scaleTo(1.0F, 1.0F, duration, interpolation)));
         this.x2Badge.getColor().a = 0.0F;
         this.x2Badge.setScale(3.0F);
         this.x2Badge.addAction(Actions.delay(duration, Actions.parallel(Actions.fadeIn(duration, interpolation), Actions.scaleTo(1.0F, 1.0F, duration, interpolation))));
         this.x2Badge.addAction(Actions.delay(duration, Actions.run(new Runnable() {
            @Override
            public void run() {
               SoundManager.getInstance().playSound("sfx_x2");
            }
         })));
         SoundManager.getInstance().playSound("sfx_perfect");
      }

      @Override
      public float getPrefWidth() {
         return 542.0F;
      }

      @Override
      public void layout() {
         super.layout();
         // Origin 1 is Align.center, so scaling and the 30 degree tilt happen around the badge
         // center. It is set in layout because the origin depends on the size that layout assigns.
         this.perfectBadge.setOrigin(1);
         this.perfectBadge.setRotation(30.0F);
         this.x2Badge.setOrigin(1);
      }
   }
}
