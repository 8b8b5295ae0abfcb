/*
 * Shop card for one character skin. It shows the name, a portrait preview, capacity and regen
 * stats, and either a buy button with its price or an "owned" label. setShopItem resolves the
 * character from the item's id and fills the widgets. A subscription to the player's "skins" event
 * swaps the buy button and the owned label whenever the skin set changes. Buying spends the item's
 * price, then adds the skin and makes it the current character skin.
 */
package app.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.utils.Align;

import app.event.EventBus;

import app.catalog.ShopItemData;
import app.catalog.UserProfile;
import app.context.MainGame;
import app.game.GameData;
import app.game.PlayerData;
import app.ui2.SkinPreview;
import app.ui3.ScaledTextPanel;
import game.ui.AutoScaleLabel;
import game.ui.ClickSoundListener;
import game.ui.PooledActor;
import game.ui.ResourceList;
import game.ui.RewardButton;

public class SkinCard extends PooledActor {

    private ShopItemData shopItem;
    private UserProfile skinData;
    private SkinPreview preview;
    private ResourceList statsBar;
    private RewardButton buyButton;
    private Cell buyCell;
    private PlayerData shopData;
    private AutoScaleLabel ownedLabel;
    public ScaledTextPanel portrait;
    private AutoScaleLabel nameLabel;


    /**
     * Layout is a vertical stack inside the character frame: name, portrait with its 72 by 72
     * content, stats list, then the buy cell padded 6 on three sides. The owned label is built
     * here but placed only by refreshButton.
     */
    public SkinCard() {
        ownedLabel = new AutoScaleLabel("plain/owned", ((MainGame)context).atlas, "label/large-stroke");
        ownedLabel.setAlignment(Align.center);
        ownedLabel.setMinScale(0.4f);
        ownedLabel.setColor(Color.valueOf("ffc600"));
        nameLabel = new AutoScaleLabel("plain/Silver_Chest", ((MainGame)context).atlas, "label/large-stroke");
        add(nameLabel).padLeft(10).padRight(10).fillX().expandX();
        nameLabel.setAlignment(Align.center);
        nameLabel.setMinScale(0.6f);
        nameLabel.setColor(Color.valueOf("a5daff"));
        setBackground("shop/character-frame");
        row();
        portrait = new ScaledTextPanel();
        portrait.content.setSize(72, 72);
        add(portrait).spaceTop(35).fill().expand();
        row();
        statsBar = new ResourceList();
        statsBar.columnLeft().left().fill(0);
        add(statsBar).spaceTop(15);
        row();

        buyButton = new RewardButton(((MainGame)context).atlas, "button/large-green", "label/ext-stroke");
        buyCell = add(buyButton).height(75).padLeft(6).padRight(6).padBottom(6).fillX().expandX().spaceTop(6);

        shopData = ((MainGame)context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        // Subscribed once per constructed card, so a pooled card keeps reacting to skin changes
        // for whatever item it shows at that moment.
        shopData.subscribe("skins", new EventBus.EventHandler() {
            @Override
            public void handle(EventBus bus, String event, Object src, Object value) {
                refreshButton();
            }
        });

        buyButton.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                // Buying needs the character, its preview and the shop item all set, so a
                // character without an avatar preview cannot be bought from this card.
                if(skinData != null && preview != null && shopItem != null) {
                    // The skin is granted and equipped only when trySpend succeeds. Adding the
                    // skin leads, through the subscription, to the owned label replacing the
                    // button.
                    if(((MainGame)context).trySpend(shopItem.diamond.get(), shopItem.gem.get(), true)) {
                        shopData.addSkin(skinData.id);
                        shopData.setCharacterSkin(skinData.id);
                        ((MainGame)context).services.logEvent("skin_unlock", "skin", skinData.id,
                                "diamond", shopItem.diamond.get(),
                                "gem", shopItem.gem.get());
                    }
                }
            }
        });
    }

    /**
     * Always resets the cell to the buy button before checking ownership, so a reused card showing
     * an owned label goes back to the button for an unowned skin.
     */
    private void refreshButton() {
        buyCell.setActor(buyButton);
        if(skinData != null && shopData.hasSkin(skinData.id)) {
            buyCell.setActor(ownedLabel);
        }
    }

    @Override
    public float getPrefHeight() {
        return 433;
    }

    @Override
    public float getPrefWidth() {
        return 222;
    }

    /**
     * The price and button state are set even when the character lookup returns null. The name,
     * portrait and stats change only when a character is found.
     */
    public void setShopItem(ShopItemData pack) {
        shopItem = pack;
        skinData = GameData.getInstance().getCharacter(pack.itemId);
        if(skinData != null) {
            preview = skinData.avatar;
            nameLabel.setKey(skinData.name);
            if(preview != null) {
                portrait.content.show(preview.model, false, true);
                portrait.content.setKey(preview.skinName);
            }
            statsBar.setValues(skinData.capacity.get(), skinData.regen.get());
        }
        buyButton.setAmounts(pack.diamond.get(), pack.gem.get());
        refreshButton();
    }
}
