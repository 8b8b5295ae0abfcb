/*
 * A 92-by-92 tile that offers a reward for watching a rewarded ad. It shows the reward's picture
 * and energy amount, a badge with the views left, and a countdown until the view counter resets.
 * Remote settings supply the reward id, the view limit, the reset duration and the reward type,
 * and the player data holds how many views were used and when the first one happened. Each
 * validate() pass compares cached copies against those two sources, refreshes only what changed
 * and then ticks the countdown. A click plays an ad through adCallback, whose onReward grants the
 * reward and bumps the player's count for the next validate() to pick up.
 */
package app.daily;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

import app.pool.Poolable;
import app.catalog.ConsumableData;
import app.context.MainGame;
import app.game.GameData;
import app.game.PlayerData;
import app.holder.JourneyMenuTab;
import app.holder.MenuScreen;
import app.scene.stack.AnchorWidgetGroup;
import app.util.TextUtils2;
import game.ui.AdRewardHandler;
import game.ui.BadgeLabel;
import game.ui.ClickSoundListener;
import game.ui.EnergyLabel;
import game.ui.PooledImage;
import game.ui.Toast2;
import gameconfig.RemoteSettings;

public class AdRewardWidget extends AnchorWidgetGroup implements Poolable {

    /**
     * Set by onObtained and cleared in remove(). While it is null, remove() only detaches the
     * widget and does not return it to a pool.
     */
    private Pool pool;
    private RemoteSettings model;
    private PlayerData progress;
    private Image frame;
    private PooledImage background;
    /**
     * Starts at -1 so that the first validate() loads the reward picture, unless the configured id
     * is itself -1.
     */
    private int rewardId = -1;
    private Image adsImage;
    private EnergyLabel adsIcon;
    private BadgeLabel effect;
    private Label countLabel;
    /**
     * adLimit and watchCount are cached copies of model.freeCount and progress.freeCount. They
     * start at 0, so the first validate() refreshes the badge only when either source is non-zero.
     */
    private int adLimit = 0;
    private int watchCount = 0;

    public AdRewardWidget() {
        model = ((MainGame)context).remoteConfig.get(RemoteSettings.class);
        progress = ((MainGame)context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);

        frame = new Image(((MainGame)context).atlas, "common/frame");
        addActor(frame);
        frame.setFillParent(true);

        background = new PooledImage(((MainGame) context).atlas);
        addActor(background);
        background.setFillParent(true);

        setSize(getPrefWidth(), getPrefHeight());
        setOrigin(Align.center);

        adsImage = new Image(((MainGame)context).atlas, "common/ads");
        addActor(adsImage);

        adsIcon = new EnergyLabel();
        addActor(adsIcon);

        // Gives press feedback by scaling the tile. clearActions() runs first so that a quick tap
        // replaces a scale still in progress instead of stacking on it. touchDown returns true so
        // that this listener also receives the matching touchUp.
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AdRewardWidget.this.clearActions();
                AdRewardWidget.this.addAction(Actions.scaleTo(1.1f, 1.1f, 0.3f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                AdRewardWidget.this.clearActions();
                AdRewardWidget.this.addAction(Actions.scaleTo(1.0f, 1.0f, 0.3f));
            }
        });

        // The badge is not added to the group here. refreshBadge() attaches it once updateCount()
        // reports true.
        effect = new BadgeLabel();
        effect.setOffset(20, 10);

        addListener(new ClickSoundListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Uses the values cached by the last validate(). For example, with a limit of 3
                // and 3 views used, the player gets the toast and no ad is played.
                if (watchCount >= adLimit) {
                    Toast2.showFormatted("message/ad-not-ready");
                    return;
                }

                ((MainGame)context).adController.showRewarded(adCallback);
            }
        });

        countLabel = new Label("", ((MainGame)context).atlas, "label/medium-stroke");
        addActor(countLabel);
        // The countdown stays hidden until a view has been used. onReward shows it after the first
        // view of a period.
        if (progress.freeCount == 0) {
            countLabel.setVisible(false);
        }
    }

    /**
     * Computes the views left as the limit minus the views used, clamped at zero. For example, a
     * limit of 5 with 2 used gives 3, and a limit lowered to 2 with 4 already used gives 0 rather
     * than -2.
     */
    private void refreshBadge() {

        if (watchCount == 0) {
            countLabel.setVisible(false);
        }

        int freeAdCount = adLimit - watchCount;
        if (freeAdCount < 0) {
            freeAdCount = 0;
        }
        if (effect.updateCount(freeAdCount)) {
            addActor(effect);
        }
    }

    /**
     * Uses the configured id directly, not rewardId. If the id is unknown, the previous picture
     * and amount stay.
     */
    private void refreshRewardInfo() {
        ConsumableData consumable = GameData.getInstance().getConsumable(model.freeFood);
        if (consumable != null) {
            background.setImageOrLoad(consumable.internalDrawable, consumable.urlDrawable);
            adsIcon.setAmount(consumable.energy.get());
        }
    }

    @Override
    public float getPrefWidth() {
        return 92;
    }

    @Override
    public float getPrefHeight() {
        return 92;
    }

    @Override
    public void layout() {
        super.layout();
        // Centres the ad image, puts the energy label just left of it and centres the countdown
        // label over the whole tile.
        align(adsImage).alignCenterX(this).alignCenterY(this).apply();
        align(adsIcon).alignToLeft(adsImage, 0).alignCenterY(adsImage).apply();
        align(countLabel).alignCenterX(this).alignCenterY(this).apply();
    }

    /**
     * The single handler passed to every showRewarded call. freeType 1 adds the energy at once and
     * flies the picture to the hero panel. freeType 2 adds one consumable to the inventory and
     * flies the picture to the first tab's icon. Any other type grants nothing but still counts
     * the view. Nothing at all happens if rewardId does not resolve to a consumable.
     */
    AdRewardHandler adCallback = new AdRewardHandler(){
        @Override
        public void onReward(float timespent) {
            ConsumableData consumable = GameData.getInstance().getConsumable(rewardId);
            if (consumable != null) {
                if(model.freeType==1){
                    ((MainGame)context).overlay.changeEnergy(consumable.energy.get());
                    ((MainGame)context).animateFly(background.obtainCopy(), JourneyMenuTab.instance.heroPanel, "sfx_alert_news");
                }else if(model.freeType==2){
                    progress.addConsumable(rewardId, 1);
                    ((MainGame)context).animateFlyOptional(background.obtainCopy(), MenuScreen.instance.tabSwitcher.getTab(0).getIcon(), true, "sfx_alert_news");
                }

                // Only the first view of a period stamps the time. The reset duration is therefore
                // counted from that first view, and later views do not extend it.
                if (watchCount == 0) {
                    progress.setLastFreeFood(System.currentTimeMillis());
                    countLabel.setVisible(true);
                }

                // Writing the new count to the player data is enough to update the badge, because
                // the next validate() sees the mismatch with watchCount.
                progress.setFreeCount(progress.freeCount + 1);

                ((MainGame)context).services.logEvent("view_reward", "type", 5, "energy", consumable.energy);
            }
        }
    };

    /**
     * The widget frees itself only when it was actually detached. The pool reference is then
     * dropped until onObtained hands it a new one.
     */
    @Override
    public boolean remove() {
        boolean removed =  super.remove();
        if (removed && pool != null) {
            pool.free(this);
            pool = null;
        }
        return removed;
    }

    @Override
    public void onObtained(Pool pool) {
        this.pool = pool;
    }

    /**
     * Runs every layout pass, so each branch is guarded to redo work only when its source value
     * differs from the cached one.
     */
    @Override
    public void validate() {
        //detect differences and update content
        if (rewardId != model.freeFood) {
            rewardId = model.freeFood;
            refreshRewardInfo();
        }

        if (adLimit != model.freeCount || watchCount != progress.freeCount) {
            adLimit = model.freeCount;
            watchCount = progress.freeCount;
            refreshBadge();
        }

        // Once the countdown reaches zero, the player's count is reset to 0. The following
        // validate() then sees the change and restores the badge to the full limit.
        if (watchCount > 0) {
            //check reset timer and update text
            float remaining = TextUtils2.updateCountdownDefault(countLabel, progress.lastFreeFood, model.freeDuration);
            // The countdown text changes width every tick, so the label is packed before layout
            // centres it.
            countLabel.pack();

            if (remaining <= 0) {
                progress.setFreeCount(0);
                countLabel.setVisible(false);
            }
        }
        super.validate();
    }
}
