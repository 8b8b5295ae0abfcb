/*
 * Turns a promotion message into a 92 by 92 tile that grows while pressed. setPromotion shows
 * either an animation or a fallback image, an optional notice badge, the frame only when shadow is
 * set, and a countdown label when the wait time lies ahead. validate() updates that countdown on
 * each pass and detaches the banner once endTime is reached.
 */
package app.daily;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.zalnerex.diamond.remote.data.ViewInfo;
import com.zalnerex.diamond.remote.message.reward.SCShowPromotion;

import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;
import app.ui2.AnimationCache;
import app.ui3.ScaledTextPanel;
import app.util.TextUtils2;
import app.util.TimeUtils2;
import game.ui.BadgeLabel;
import game.ui.PooledImage;

public class PromotionBanner2 extends AnchorWidgetGroup {


    public PromotionBanner2() {
        // The frame is added first; animation and glow are later inserted right after it, so they
        // draw above it.
        frame.setFillParent(true);
        addActor(frame);
        // Created without a drawable; setPromotion supplies one through setImageOrLoad.
        glow = new PooledImage(context(MainGame.class).atlas);

        animation = new ScaledTextPanel();
        animation.setFillParent(true);

        glow.setFillParent(true);

        setSize(getPrefWidth(), getPrefHeight());
        setOrigin(Align.center);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                clearActions();
                addAction(Actions.scaleTo(1.1f, 1.1f, 0.3f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                clearActions();
                addAction(Actions.scaleTo(1f, 1f, 0.3f));
            }
        });

        notice = new BadgeLabel("menu/notice-full");
        notice.setOffset(20, 10);

        countdownLabel = new Label("", context(MainGame.class).atlas, "label/medium-stroke");
    }

    @Override
    public float getPrefHeight() {
        return 92;
    }

    @Override
    public float getPrefWidth() {
        return 92;
    }

    private Image frame = new Image(context(MainGame.class).atlas, "common/frame");
    private ScaledTextPanel animation;
    private PooledImage glow;

    private BadgeLabel notice;
    private Label countdownLabel;
    private long endTime;

    @Override
    public void layout() {
        super.layout();
        // The countdown sits centred along the bottom edge.
        align(countdownLabel).alignCenterX(this).alignBottomOf(this).apply();
    }

    @Override
    public void validate() {
        // A non-positive endTime means no countdown and no expiry.
        if (endTime > 0) {
            // endTime is compared against the nanosecond clock, so waitTime is read as a
            // nanosecond timestamp.
            long now = TimeUtils2.nowNanos();
            if (now >= endTime) {
                // At expiry the whole banner detaches from its parent.
                remove();
            } else {
                countdownLabel.setText(TextUtils2.formatTime((int) TimeUtils2.secondsBetweenNanos(endTime, now)));
                countdownLabel.pack();
            }
        }
        super.validate();
    }

    public void setPromotion(SCShowPromotion scShowPromotion) {
        // A null message simply hides the banner by detaching it.
        if (scShowPromotion == null) {
            remove();
            return;
        }
        // Both content actors are detached first, so at most one of them is attached after this
        // call.
        animation.remove();
        glow.remove();

        if (scShowPromotion.viewInfo != null) {
            if (scShowPromotion.viewInfo.animation != null) {
                AnimationCache.Entry e = AnimationCache.getInstance().getEntry(scShowPromotion.viewInfo.animation);
                // The animation is used only when the cache has an entry and its skeleton asset is
                // already loaded. Otherwise viewInfo.animation is cleared, which sends control to
                // the image fallback below.
                if (e != null && context(MainGame.class).assetManager.isLoaded(e.skeletonPath)) {
                    try {
                        animation.setMessageFlagged(scShowPromotion.viewInfo.animation, scShowPromotion.viewInfo.flip);
                        ViewInfo viewInfo = scShowPromotion.viewInfo;
                        Actor content = animation.content;
                        content.setSize(viewInfo.width, viewInfo.height);

                        animation.content.setKey(scShowPromotion.viewInfo.skin);
                        animation.invalidate();
                        addActorAfter(frame, animation);
                    } catch (Exception e1) {
                        // A failure during setup also clears the field, and addActorAfter is
                        // skipped, so the glow image is used. The message object itself is
                        // changed, so reusing it later skips the animation.
                        scShowPromotion.viewInfo.animation = null;
                    }
                } else {
                    scShowPromotion.viewInfo.animation = null;
                }
            }
            // Runs when no animation was requested or it was just cleared above.
            if (scShowPromotion.viewInfo.animation == null) {
                addActorAfter(frame, glow);
                glow.setImageOrLoad(scShowPromotion.viewInfo.internalDrawable, scShowPromotion.viewInfo.urlDrawable);
            }
        }
        if (scShowPromotion.notice != null) {
            notice.setText(scShowPromotion.notice);
            addActor(notice);
        } else {
            notice.remove();
        }
        frame.setVisible(scShowPromotion.shadow);

        // endTime is stored whatever the outcome. The label is attached only for a positive time
        // still ahead; with a waitTime of 0 it is removed and validate() skips the countdown.
        if (TimeUtils2.nowNanos() < (endTime = scShowPromotion.waitTime) && endTime > 0) {
            addActor(countdownLabel);
        } else {
            countdownLabel.remove();
        }
    }
}
