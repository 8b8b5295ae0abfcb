/*
 * Shop card for one diamond purchase. It has a title row with the amount, an inner card with the
 * product icon centered over it, a price label, and optional note and no-ads overlays. setDiamond
 * fills everything from an IAPDiamondData, and layout then places the floating overlays relative
 * to the inner card. A click starts a purchase through the tutorial handler; a zero status on the
 * response plays a burst of icons flying to the actor given in setDiamond. onObtained stores the
 * owning pool and remove hands the card back to it.
 */
package app.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.zalnerex.diamond.remote.data.IAPDiamondData;
import com.zalnerex.diamond.remote.message.shop.SCIAP;

import app.core.Game;

import app.context.MainGame;
import app.holder.MenuScreen;
import purchase.PurchaseHandler;
import app.pool.Poolable;
import game.ui.ClickSoundListener;
import game.ui.PooledActor;
import game.ui.PooledImage;
import game.ui.PriceLabel;
import game.ui.RewardAmountRow;

public class DiamondCard extends Button implements Poolable {
    private RewardAmountRow titleLabel;
    private Image cardInner;
    public PooledImage diamondIcon;

    private IAPDiamondData diamondData;
    private Pool pool;

    private PriceLabel priceLabel;
    private PooledActor noteTable;
    private Label noteLabel;
    private MainGame game;
    private Image noAdsBadge;
    private Actor iconActor;

    /**
     * Only the title, inner card and price take table rows. The diamond icon, note table and badge
     * are added as plain children so that layout can lay them over the inner card.
     */
    public DiamondCard() {
        super(((MainGame)Game.getInstance()).atlas, "shop/card-yellow");
        top();
        game = (MainGame)Game.getInstance();
        titleLabel = new RewardAmountRow("label/ext-stroke");
        titleLabel.diamondLabel.setColor(Color.valueOf("ffc600"));
        add(titleLabel).height(66).fillX().expandX().getActor();
        cardInner = new Image(game.atlas, "shop/card-inner");
        row();
        add(cardInner).size(180, 204);
        addActor(diamondIcon = new PooledImage(game.atlas));

        priceLabel = new PriceLabel("", game.atlas, "label/ext-stroke");
        row();
        add(priceLabel).expand();

        noteTable = new PooledActor();
        noteTable.center();
        noteTable.setBackground("shop/note");
        noteLabel = new Label("", game.atlas, "label/medium-stroke");
        noteLabel.setWrap(true);
        noteLabel.setAlignment(Align.center);

        addListener(new ClickSoundListener(){
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                if(diamondData != null) {
                    // The purchase is keyed by the catalog identifier, while the request carries
                    // the store product id. A card with no data set ignores clicks.
                    game.tutorialHandler.purchase(diamondData.identifier, new PurchaseRequest(diamondData.productId));
                }
            }
        });

        noAdsBadge = new Image(game.atlas, "promotion/noads");
        // The badge is shown at 60% of its atlas size.
        noAdsBadge.setSize(noAdsBadge.getWidth() * 0.6f, noAdsBadge.getHeight() * 0.6f);
    }

    /**
     * Fixed preferred size of 220 by 380, so every card takes the same grid cell whatever its
     * content.
     */
    @Override
    public float getPrefHeight() {
        return 380;
    }

    @Override
    public float getPrefWidth() {
        return 220;
    }

    @Override
    public void layout() {
        super.layout();
        // Runs after super.layout because the overlays depend on cardInner's final bounds. For
        // example, a 100-wide icon on the 180-wide inner card sits 40 in from its left edge.
        diamondIcon.setPosition(cardInner.getX() + (cardInner.getWidth() - diamondIcon.getWidth()) / 2, cardInner.getY() + (cardInner.getHeight() - diamondIcon.getHeight()) / 2);
        // The note is 230 wide, which is wider than the card, and at least 62 tall. Its top edge
        // is aligned with the inner card's top and it is centered on the card.
        noteTable.setSize(230, Math.max(noteTable.getPrefHeight(), 62));
        noteTable.setPosition((getWidth() - noteTable.getWidth()) / 2, cardInner.getY() + cardInner.getHeight() - noteTable.getHeight());
        // The badge sits 6 in from the inner card's bottom-right corner.
        noAdsBadge.setPosition(cardInner.getX() + cardInner.getWidth() - noAdsBadge.getWidth() - 6, cardInner.getY() + 6);
    }

    /**
     * Requires a non-null diamond. The icon is sized to its preferred size right after the image
     * is set or requested, and invalidate makes layout reposition the overlays for the new data.
     */
    public void setDiamond(IAPDiamondData diamond, Actor iconActor) {
        diamondData = diamond;
        this.iconActor = iconActor;
        titleLabel.setAmounts(diamondData.diamond, 0);
        diamondIcon.setImageOrLoad(diamondData.internalDrawable, diamondData.urlDrawable);
        diamondIcon.setSize(diamondIcon.getPrefWidth(), diamondIcon.getPrefHeight());
        priceLabel.setFixedProduct(diamondData.identifier, diamondData.price);
        if(diamondData.note != null) {
            // Clearing first means a reused card never holds the note label twice. A card without
            // a note drops the overlay entirely.
            noteTable.clearChildren();
            if (diamondData.note != null) {
                noteTable.add(noteLabel).fillX().expandX();
                noteLabel.setText(diamondData.note);
            }
            addActor(noteTable);
        } else {
            noteTable.remove();
        }

        if(diamond.removeAds) {
            addActor(noAdsBadge);
        } else {
            noAdsBadge.remove();
        }

        invalidate();

    }

    /**
     * Spawns one icon per unit of drop, each starting at a random angle and a distance of 50 to
     * 100 from the diamond icon. Each icon is delayed by 0.05 seconds times its index, so a drop
     * of 5 launches its last icon at 0.2 seconds.
     */
    private void animateDrop() {
        if(diamondData == null) return;
        if(diamondData.drop <= 0) return;
        for (int i = 0; i < diamondData.drop; i++) {
            // Copies the diamond bar icon so the flying icons match the currency shown in the tab
            // bar.
            final PooledImage coin = MenuScreen.instance.tabBar.diamondBar.getIcon().obtainCopyAt(48, 48, diamondIcon);
            coin.setSize(48, 48);

            float ang  = MathUtils.random(0, 360);
            final float dx = MathUtils.random(50, 100) * MathUtils.cosDeg(ang);
            final float dy = MathUtils.random(50, 100) * MathUtils.sinDeg(ang);

            addAction(Actions.delay(i * 0.05f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    game.animateFlyTo(coin, null, iconActor, dx, dy, MathUtils.random(50, 100), 1, 0.5f, true, "sfx_ui_diamond_impact");
                }
            })));
        }

    }

    /**
     * A non-static inner class, so a purchase response can start this card's animation. The base
     * response handling runs before the animation.
     */
    public class PurchaseRequest extends PurchaseHandler {
        public PurchaseRequest(String productId) {
            super(productId);
        }

        @Override
        public void onResponse(SCIAP message) {
            super.onResponse(message);
            if(message.status == 0) {
                animateDrop();
            }
        }
    }

    @Override
    public boolean remove() {
        // The pool field is cleared after freeing, so a later remove on the same card cannot free
        // it into the pool a second time.
        boolean result =  super.remove();
        if(result && pool != null) {
            pool.free(this);
            pool = null;
        }
        return result;
    }

    @Override
    public void onObtained(Pool pool) {
        this.pool = pool;
    }
}
