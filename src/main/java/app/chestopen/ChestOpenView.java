/*
 * Full-screen, pooled overlay that plays a chest opening. show() takes a view from the pool;
 * setItems credits every reward to the player data at once, resets the view and plays
 * "chest-ui/appear" on the chest animation queue. When the queue reports that key, and on every
 * tap after that, revealNext advances openStep. Each step flies one card out of the chest and
 * flips it, then a summary grid and a claim button follow the last card. A further tap or the
 * claim button removes the view, and remove() returns it to its pool.
 */
package app.chestopen;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.zalnerex.diamond.remote.data.ChestItem;

import app.context.MainGame;
import app.core.Game;
import app.game.GameData;
import app.game.PlayerData;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedLabel;
import app.ui.LocalizedTextButton;
import app.ui2.SoundManager;
import app.ui2.TextQueue;
import game.ui.ClickSoundListener;
import game.ui.ItemCard;

public class ChestOpenView extends AnchorWidgetGroup {

    private Array<ChestItem> rewardItems = new Array<>();
    private PlayerData chestInventory;
    private ChestCardFlipper cardFlipper;
    private Table rewardTable;
    private Label tapHint;

    private Pool<ChestOpenView> pool;

    /**
     * Counts reveal steps: 1 to size after single cards, size+1 after the summary, and any tap
     * beyond that closes the view.
     */
    private int openStep;
    private Image chestImage;
    private TextButton claimButton;

    public TextQueue chest;

    private Runnable playFlipSound = new Runnable() {
        @Override
        public void run() {
            SoundManager.getInstance().playSound("sfx_card_flip");
        }
    };

    /**
     * Last action of each flip: it brings the tap hint back.
     */
    private Runnable showNextCard = new Runnable() {
        @Override
        public void run() {
            addActor(tapHint);
        }
    };

    public ChestOpenView() {
        // Fetched once per instance, so pooled views reuse the same player data.
        chestInventory = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);

        setFillParent(true);
        chestImage = new Image(new ChestBackground());
        chestImage.setFillParent(true);
        addActor(chestImage);

        // Hooks the queue so each queued key it shows is also passed to onChestEvent.
        chest = new TextQueue() {
            @Override
            protected void showNextQueued(String key) {
                super.showNextQueued(key);
                onChestEvent(key);
            }
        };

        chest.setSize(200, 200);
        addActor(chest);

        cardFlipper = new ChestCardFlipper();

        setName("chest-open/open");
        // A tap anywhere on the view advances the reveal.
        addListener(new ClickSoundListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                revealNext();
            }
        });

        rewardTable = new Table();

        claimButton = new LocalizedTextButton("plain/Claim_Reward", ((MainGame) context).atlas, "text-button/large-green");
        claimButton.setName("chest-open/claim");
        claimButton.padLeft(50).padRight(50);
        claimButton.setSize(claimButton.getPrefWidth(), claimButton.getPrefHeight());

        addActor(claimButton);
        claimButton.addListener(new ClickSoundListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                close();
            }
        });

        tapHint = new LocalizedLabel("message/tap-to-continue",((MainGame) context).atlas, "font/title");
        // Endless pulse: fade out over 1s, wait 0.5s, fade in over 1s, wait 0.2s, which makes a
        // 2.7s cycle.
        tapHint.addAction(Actions.forever(
            Actions.sequence(
                Actions.fadeOut(1f),
                Actions.delay(0.5f),
                Actions.fadeIn(1f),
                Actions.delay(0.2f)
            )
        ));
    }

    private void close() {
        remove();
    }

    private void onChestEvent(String key) {
        // Only the appear key starts the first reveal on its own. Later steps need taps.
        if ("chest-ui/appear".equals(key)) {
            revealNext();
        }
    }

    private void revealNext() {
        // With 3 items, calls at openStep 0, 1 and 2 reveal single cards; at 3 the summary shows
        // and openStep becomes 4; the next call closes because 4 > 3. With no items, the first
        // call shows an empty summary.
        if (openStep > rewardItems.size) {
            close();
            return;
        }

        if (rewardItems.size == openStep) {
            openStep++;
            cardFlipper.remove();

            rewardTable.clearChildren();
            Group cur = null;

            for (int i = 0; i < rewardItems.size; ++i) {
                ChestItem inv = rewardItems.get(i);
                if (cur == null || cur.getChildren().size >= 3) {
                    rewardTable.row().spaceTop(20.0F);
                    cur = new HorizontalGroup().center().space(20.0f);
                    rewardTable.add(cur).expandX().fillX();
                }

                ItemCard card = null;

                // An unknown type leaves card null, so nothing is added or animated.
                if (inv.type == 3) {
                    card = ((MainGame) context).pools.obtain(ItemCard.class);
                    card.setRelicItem(GameData.getInstance().getMaterial(inv.id), inv.quantity);
                    card.validate();
                    cur.addActor(card);
                } else if (inv.type == 2) {
                    card = ((MainGame) context).pools.obtain(ItemCard.class);
                    card.setConsumableItem(GameData.getInstance().getConsumable(inv.id), inv.quantity);
                    card.validate();
                    card.innerFrame.validate();
                    cur.addActor(card);
                } else if (inv.type == 1) {
                    card = ((MainGame) context).pools.obtain(ItemCard.class);
                    card.setSkillItem(GameData.getInstance().getEquipment(inv.id), inv.quantity);
                    card.validate();
                    card.innerFrame.validate();
                    cur.addActor(card);
                } else if (inv.type == 4) {
                    card = ((MainGame) context).pools.obtain(ItemCard.class);
                    card.setEquipItem(GameData.getInstance().getCharacter(inv.id), inv.quantity);
                    card.validate();
                    card.innerFrame.validate();
                    cur.addActor(card);
                }

                if (card != null) {
                    // Transform must be on for a Group's scale to affect drawing. Each card starts
                    // invisible at 20% scale, then fades and grows to full size over 0.3s after a
                    // 0.3s delay.
                    card.setTransform(true);
                    card.getColor().a = 0f;
                    card.setScale(0.2f);
                    card.setOrigin(Align.center);
                    card.addAction(Actions.delay(0.3f,
                        Actions.parallel(
                            Actions.fadeIn(0.3f),
                            Actions.scaleTo(1f, 1f, 0.3f))
                    ));
                }
            }

            // Sized to its preferred size before centring, so the alignment uses its real extent.
            rewardTable.setSize(rewardTable.getPrefWidth(), rewardTable.getPrefHeight());
            align(rewardTable).alignCenter(this).apply();

            // Moves the chest to sit 30 above the reward grid.
            chest.addAction(Actions.moveTo(chest.getX(), rewardTable.getTop() + 30f, 0.3f));
            addActor(rewardTable);

            claimButton.getColor().a = 0f;
            // Centred horizontally, 200 above the bottom, and faded in after the cards start
            // appearing.
            claimButton.setPosition((getWidth() - claimButton.getWidth()) / 2, 200f);
            addActor(claimButton);
            claimButton.addAction(Actions.delay(0.3f, Actions.fadeIn(0.3f)));

            tapHint.remove();

        } else {
            ChestItem next = rewardItems.get(openStep);
            ++openStep;

            if (next.type == 3) {
                cardFlipper.setItemReward(GameData.getInstance().getMaterial(next.id), next.quantity);
            } else if (next.type == 2) {
                cardFlipper.setGemReward(GameData.getInstance().getConsumable(next.id), next.quantity);
            } else if (next.type == 1) {
                cardFlipper.setCoinReward(GameData.getInstance().getEquipment(next.id), next.quantity);
            } else if (next.type == 4) {
                cardFlipper.setCardReward(GameData.getInstance().getCharacter(next.id), next.quantity);
            }

            chest.setDirty(true);
            // The first card plays the full open animation, later cards the hold variant. After
            // the last card, the idle animation without light is queued.
            chest.show(openStep == 1 ? "chest-ui/open" : "chest-ui/open-idle-hold", false, false);
            chest.enqueue(rewardItems.size == openStep ? "chest-ui/open-idle-without-light" : "chest-ui/open-idle", false, true);
            SoundManager.getInstance().playSound("sfx_chest_ui_open");

            // Cancels any unfinished flip from a quick tap and resets scale and alpha, so each
            // card starts its sequence from the same state.
            cardFlipper.clearActions();
            cardFlipper.setScale(0.2f);
            cardFlipper.getColor().a = 0;

            cardFlipper.showBack();

            tapHint.remove();
            // After a delay of 0.4s for the first card or 0.2s for later ones, the card fades in,
            // grows and rises 500. It then plays the flip sound and squashes to zero width over
            // 0.2s. The face is swapped while the card is edge-on, and the card widens back before
            // the hint returns.
            cardFlipper.addAction(Actions.delay(openStep == 1 ? 0.4f : 0.2f,
                Actions.sequence(
                    Actions.parallel(
                        Actions.fadeIn(0.15f),
                        Actions.scaleTo(1f, 1f, 0.3f),
                        Actions.moveBy(0, 500, 0.3f)
                    ),
                    Actions.run(playFlipSound),
                    Actions.scaleTo(0, 1f, 0.2f),
                    Actions.run(cardFlipper),
                    Actions.scaleTo(1f, 1f, 0.2f),
                    Actions.run(showNextCard)
                )
            ));

            addActor(cardFlipper);
            // Centring happens after addAction, but actions run on later frames, so the rise
            // starts from the chest's centre.
            align(cardFlipper).alignCenter(chest).apply();
        }
    }

    public static void show(ChestItem[] items, String key) {
        Pool<ChestOpenView> pool = Pools.get(ChestOpenView.class);
        ChestOpenView view = pool.obtain();
        // Stored so remove() can return this view to the pool.
        view.pool = pool;
        MainGame g = (MainGame)Game.getInstance();

        view.setItems(items, key);

        g.stage.addActor(view);
    }

    /**
     * Rewards are credited here, before any animation, so closing early still keeps them.
     */
    public ChestOpenView setItems(ChestItem[] items, String key) {
        rewardItems.clear();
        rewardItems.addAll(items);

        for (ChestItem inv: items) {
            switch(inv.type) {
                case 3: {
                    // id -3 is not a stored resource and goes to the game's wallet instead
                    if (inv.id != -3) {
                        chestInventory.addResource(inv.id, inv.quantity);
                    } else {
                        ((MainGame) context).overlay.changeEnergy(inv.quantity);
                    }
                } break;
                case 1: {
                    chestInventory.addEquipment(inv.id, inv.quantity);
                } break;
                case 4: {
                    // Skins ignore quantity.
                    chestInventory.addSkin(inv.id);
                } break;
                case 2: {
                    chestInventory.addConsumable(inv.id, inv.quantity);
                } break;
            }
        }

        // Resets all reveal state, because pooled views are reused.
        tapHint.remove();
        openStep = 0;
        claimButton.remove();
        rewardTable.remove();
        chest.setKey(key);
        chest.show("chest-ui/appear", false, false);
        SoundManager.getInstance().playSound("sfx_chest_ui_appear");

        chest.clearActions();
        // Centred horizontally on the stage, 300 above the bottom.
        chest.setPosition((((MainGame) context).stage.getWidth() - chest.getWidth()) / 2, 300f);
        cardFlipper.remove();
        cardFlipper.clearActions();

        return this;
    }

    @Override
    public void layout() {
        super.layout();
        // The hint is centred and sits 230 above the bottom edge.
        align(tapHint).alignCenterX(this).alignBottomOf(this, 230f).apply();
    }

    @Override
    public boolean remove() {
        boolean removed = super.remove();

        // The view is freed only on a real removal, and pool is cleared so a second remove cannot
        // free it twice.
        if (removed && pool != null) {
            pool.free(this);
            pool = null;
        }
        return removed;
    }
}
