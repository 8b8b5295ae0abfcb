/*
 * Two-faced reward card that holds a back face and an ItemCard front, and shows only one of them
 * at a time by removing one and adding the other. The reward setters fill the front card, validate
 * it and return this so calls can be chained. run() shows the front, so the flipper itself can be
 * passed to Actions.run to swap faces in the middle of a flip.
 */
package app.chestopen;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import app.catalog.ConsumableData;
import app.catalog.EquipmentData;
import app.catalog.MaterialData;
import app.catalog.UserProfile;
import game.ui.ItemCard;

public class ChestCardFlipper extends Group implements Runnable {

    private ChestCardBack backCard = new ChestCardBack();
    private ItemCard frontCard = new ItemCard();

    public ChestCardFlipper() {
        // The group takes the front card's size, and the back is stretched to fill it, so both
        // faces cover the same area.
        setSize(frontCard.getWidth(), frontCard.getHeight());

        setOrigin(Align.center);

        backCard.setFillParent(true);
    }

    public void showBack() {
        frontCard.remove();
        addActor(backCard);
    }

    public void showFront() {
        backCard.remove();
        addActor(frontCard);
        // Validated after being re-added so its layout is current before it is drawn.
        frontCard.validate();
    }

    public ChestCardFlipper setCardReward(UserProfile cardId, int amount) {
        frontCard.setEquipItem(cardId, amount);
        frontCard.validate();
        return this;
    }

    public ChestCardFlipper setGemReward(ConsumableData item, int amount) {
        frontCard.setConsumableItem(item, amount);
        frontCard.validate();
        return this;
    }

    public ChestCardFlipper setCoinReward(EquipmentData skill, int amount) {
        frontCard.setSkillItem(skill, amount);
        frontCard.validate();
        return this;
    }

    public ChestCardFlipper setItemReward(MaterialData item, int amount) {
        frontCard.setRelicItem(item, amount);
        frontCard.validate();
        return this;
    }

    @Override
    public void run() {
        showFront();
    }
}
