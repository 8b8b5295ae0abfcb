/*
 * A dialog that lists a promotion's rewards in a panel, optionally with a timer, and has a buy
 * button. show() copies the identifier, product id, price labels, wait time and reward triples out
 * of an SCShowPromotion message. The buy button starts a purchase through tutorialHandler with a
 * PromotionPurchaseListener, and on a response with status 0 the panel flies each reward icon off
 * screen. validate() hides the dialog once TimeUtils2.nowNanos() reaches the stored end time.
 */
package app.daily;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.diamond.remote.message.reward.SCShowPromotion;
import com.zalnerex.diamond.remote.message.shop.SCIAP;

import purchase.PurchaseHandler;
import app.context.MainGame;
import app.core.Game;
import app.holder.MenuScreen;
import app.util.TextUtils2;
import app.util.TimeUtils2;
import game.ui.Dialog;
import game.ui.DualLabelButton;
import game.ui.PooledActor;
import game.ui.PooledImage;
import shop.banner.ShopItemView;

/**
 * Dialog showing a promotion's rewards with a button to buy it.
 */
public class PromotionDialog extends Dialog {

    /**
     * Points at the most recently constructed dialog.
     */
    public static PromotionDialog instance;

    private PromotionPanel itemsPanel;
    private DualLabelButton buyButton;
    private String promotionId;
    private long endTime;
    private String productId;

    public PromotionDialog() {
        super("dialog-promotion", true, "daily");
        instance = this;

        itemsPanel = new PromotionPanel();
        content.add(itemsPanel).fillX().expandX();

        buyButton = new DualLabelButton(((MainGame) context).atlas, "button/large-green", "label/large-stroke", "label/medium-stroke");
        buyButton.padLeft(40).padRight(40);
        setLeftActor(buyButton);
    }

    /**
     * The same waitTime value becomes both the dialog's end time and the panel's timer end. The
     * productId is kept for the purchase listener.
     */
    private void applyPromotion(SCShowPromotion promotion) {
        itemsPanel.setRewards(promotion.waitTime, promotion.items);
        endTime = promotion.waitTime;
        promotionId = promotion.identifier;
        productId = promotion.productId;

        buyButton.setLabels(promotionId, promotion.discount, promotion.priceText);
    }

    @Override
    protected void onLeftActorClicked() {
        super.onLeftActorClicked();
        // Before any show(), promotionId is null and a click starts no purchase.
        if (promotionId != null) {
            ((MainGame) context).tutorialHandler.purchase(promotionId, new PromotionPurchaseListener(productId, itemsPanel));
        }
    }

    public void show(SCShowPromotion promotion) {
        applyPromotion(promotion);
        super.showWithTitle("title/promotion");
    }

    @Override
    public float getPrefWidth() {
        return 540;
    }

    /**
     * The button is sized to its current labels before the dialog lays out its left-actor slot.
     */
    public void layout() {
        buyButton.setSize(buyButton.getPrefWidth(), buyButton.getPrefHeight());

        super.layout();
    }

    @Override
    public void validate() {
        // An endTime of 0 means no expiry. Otherwise it is compared directly with
        // TimeUtils2.nowNanos().
        if (endTime > 0) {
            long currentTime = TimeUtils2.nowNanos();
            if (currentTime >= endTime) {
                endTime = 0;
                hide();
            }
        }
        super.validate();
    }

    ///============== INNER CLASSES ====================

    public static class PromotionPanel extends PooledActor {

        private Array<ShopItemView> rows = new Array<ShopItemView>();
        private MainGame game;
        private long endTime;
        private Label timerLabel;

        public PromotionPanel() {
            setBackground("daily/daily1");
            game = (MainGame) Game.getInstance();
            timerLabel = new Label("", game.atlas, "daily/title1");
            timerLabel.setAlignment(Align.center);

            top().padBottom(20);
        }

        /**
         * Each icon is copied before it flies. Highlighted rewards fly toward the first tab's
         * icon, and others are passed a null target.
         */
        public void claimRewards() {
            for (ShopItemView itemView : rows) {
                //fly each reward icon, highlighted ones towards the first tab's icon
                game.animateFly(((PooledImage)itemView.itemImage.getIcon()).obtainCopy(), itemView.highlighted ? MenuScreen.instance.tabSwitcher.getTab(0).getIcon() : null, "sfx_alert_news");
            }
        }

        /**
         * The header row holds either the timer or an empty cell with the same padding, so the
         * header occupies a row either way.
         */
        public void setRewards(long endTime, int[] rewards) {
            clearChildren();
            this.endTime = endTime;
            rows.clear();
            if (endTime > 0) {
                add(timerLabel).fillX().expandX().padLeft(10).padRight(10).padTop(10);
                row().spaceTop(20);
            } else {
                add().fillX().expandX().padLeft(10).padRight(10).padTop(10);
                row().spaceTop(20);
            }

            int pairsPerRow = 3;
            PooledActor rewardsRow = null;

            // Rewards are read as (type, id, amount) triples and packed three to a pooled row. For
            // example, seven triples give rows of 3, 3 and 1. A null rewardsRow means a new row
            // must be obtained before the next item.
            for (int i = 0; i < rewards.length; i+= 3) {
                if (rewardsRow == null) {
                    rewardsRow = game.pools.obtain(PooledActor.class);
                    rewardsRow.clearChildren();
                    add(rewardsRow ).fillX();
                }

                int type = rewards[i];
                int id = rewards[i+1];
                int amount = rewards[i+2];

                ShopItemView itemView = game.pools.obtain(ShopItemView.class);
                itemView.setItem(type, id, amount);

                rewardsRow.add(itemView).expandX();

                // After the third item in a row, the panel starts a new table row, and dropping
                // rewardsRow makes the next item obtain a fresh one.
                if (i/3 % pairsPerRow == pairsPerRow - 1) {
                    row().spaceTop(20);
                    rewardsRow = null;
                }

                rows.add(itemView);
            }
        }

        @Override
        public void validate() {
            // While a timer is set, its text is refreshed on every validate() pass.
            if (endTime > 0) {
                long now = TimeUtils2.nowNanos();
                timerLabel.setText(TextUtils2.formatTime((int)TimeUtils2.secondsBetweenNanos(endTime, now)));
            }
            super.validate();
        }
    }

    /**
     * Links a purchase back to the panel it came from, so that a successful response can play that
     * panel's reward animation.
     */
    public static class PromotionPurchaseListener extends PurchaseHandler {

        private final PromotionPanel panel;

        public PromotionPurchaseListener(String productId, PromotionPanel panel) {
            super(productId);
            this.panel = panel;
        }

        @Override
        public void onResponse(SCIAP result) {
            super.onResponse(result);
            // Only status 0 triggers the reward animation, after the base handler has run.
            if (result.status == 0) {
                panel.claimRewards();
            }
        }
    }

}
