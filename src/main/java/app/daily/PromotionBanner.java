/*
 * An overlay that shows one promotion card with buy and cancel buttons and an optional countdown.
 * showBanner() loads the package, sets an end time when a wait is given and fades the overlay in.
 * Each validate() pass updates the countdown and hides the banner once that end time passes.
 * hide() fades out and then removes the banner, and the hiding flag stops a second call from
 * restarting the fade. remove() clears that flag so the banner can be shown again.
 */
package app.daily;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalnerex.diamond.remote.data.PromotionPackage;

import app.context.MainGame;
import app.ui.LocalizedTextButton;
import app.util.TextUtils2;
import app.util.TimeUtils2;
import game.ui.ClickSoundListener;
import game.ui.DismissableGroup;
import shop.banner.PromotionCard;

public class PromotionBanner extends DismissableGroup {
    private PromotionCard bannerContent;
    private LocalizedTextButton buyButton;
    private LocalizedTextButton cancelButton;
    private Label countdownLabel;

    private long endTime;
    private boolean hiding;

    public PromotionBanner() {
        super("dlgPromotionBanner", false);

        // Whenever the card plays its reward sounds, the banner also hides itself.
        bannerContent = new PromotionCard() {
            @Override
            public void playRewardSounds() {
                super.playRewardSounds();
                PromotionBanner.this.hide();
            }
        };

        // The card ignores input, so purchases go only through buyButton.
        bannerContent.setDisabled(true);
        addActor(bannerContent);

        buyButton = new LocalizedTextButton("plain/buy", ((MainGame) context).atlas, "text-button/large-green");
        buyButton.padLeft(20).padRight(20);
        buyButton.setName("ok");
        cancelButton = new LocalizedTextButton("plain/cancel", ((MainGame) context).atlas, "text-button/large-red");
        cancelButton.padLeft(20).padRight(20);
        cancelButton.setName("cancel");

        addActor(buyButton);
        addActor(cancelButton);

        cancelButton.addListener(new ClickSoundListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
            }
        });

        buyButton.addListener(new ClickSoundListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                bannerContent.purchase();
            }
        });

        countdownLabel = new Label("00:00:00", ((MainGame) context).atlas, "label/title-stroke");
        addActor(countdownLabel);
    }

    /**
     * A non-positive waitMs hides the countdown and leaves endTime at 0, so the banner stays until
     * it is dismissed. For example, 90000 ms sets endTime to now plus 90 seconds. The buy button's
     * text key is set to productId.
     */
    public void showBanner(PromotionPackage promo, String productId, long waitMs) {
        countdownLabel.setVisible(waitMs > 0);

        if (waitMs > 0) {
            endTime = System.currentTimeMillis() + waitMs;
        } else {
            endTime = 0;
        }

        buyButton.setText(productId);
        bannerContent.setPackage(promo);
        bannerContent.pack();
        hiding = false;
        super.show();
        // Alpha is zeroed after show() so the fade starts from invisible. clearActions() first
        // cancels any fade-out-and-remove left from an earlier hide().
        getColor().a = 0;
        this.clearActions();
        addAction(Actions.fadeIn(0.3f));
    }

    public void hide() {
        // Repeated calls during the fade return early, so the removal is queued only once.
        if (hiding) {
            return;
        }
        hiding = true;
        this.clearActions();
        addAction(Actions.sequence(
                Actions.fadeOut(0.3f),
                Actions.removeActor()
        ));
    }

    @Override
    public void layout() {
        super.layout();

        // The card is 680 wide, centred and lifted 100 from the bottom. Both buttons take the
        // wider of the two widths, each at least 200: for example, buy at 180 and cancel at 240
        // both become 240. Each button is offset half its width plus 20 from the card's centre,
        // which leaves a 40-pixel gap between them.
        align(bannerContent).setWidth(680).alignCenterX().alignGlobalBottom(100).apply();
        buyButton.setSize(Math.max(200, buyButton.getPrefWidth()), buyButton.getPrefHeight());
        cancelButton.setSize(Math.max(200, cancelButton.getPrefWidth()), cancelButton.getPrefHeight());
        buyButton.setWidth(Math.max(buyButton.getWidth(), cancelButton.getWidth()));
        cancelButton.setWidth(buyButton.getWidth());
        align(buyButton).alignBelow(bannerContent, -20).alignCenterX(bannerContent, -buyButton.getWidth()/2 - 20).apply();
        align(cancelButton).alignBelow(bannerContent, -20).alignCenterX(bannerContent, cancelButton.getWidth()/2 + 20).apply();

        align(countdownLabel).alignToTop(bannerContent, 10).alignCenterX(bannerContent).apply();
    }

    @Override
    public boolean remove() {
        boolean removed = super.remove();
        // Resetting the flag only on a real removal lets the next showBanner()/hide() cycle work.
        if (removed) {
            hiding = false;
        }
        return removed;
    }

    @Override
    public void validate() {
        // An endTime of 0 means there is no countdown. Otherwise the label shows the whole seconds
        // left until endTime, and once that time is reached the countdown is disabled and the
        // banner hides.
        if (endTime > 0) {
            long now = System.currentTimeMillis();
            if (endTime > now) {
                countdownLabel.setText(TextUtils2.formatTime((int)TimeUtils2.secondsBetween(endTime, now)));
            } else {
                endTime = 0;
                countdownLabel.setVisible(false);
                hide();
            }

        }
        super.validate();
    }
}
