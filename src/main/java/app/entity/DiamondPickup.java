/*
 * A lock that shows how many more diamonds the player needs and plays an effect once the count is
 * met. On load its "diamond" requirement, 10 by default, is added to the stage total. The
 * stage-wide diamond count is polled each animation update. The count label is built in
 * createView, which must run before syncView; it is updated or removed as the remaining number
 * changes.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

import app.ui2.BaseActorGroup;
import game.ui.LabelWithImage;

public class DiamondPickup extends StateActor {
    private int diamondValue, collectedCount;
    private LabelWithImage countLabel;

    private void updateVisibility(int remaining) {
        if (remaining > 0) {
            getView().addActor(countLabel);
            refreshLabel();
        } else {
            countLabel.remove();
        }
    }

    private void refreshLabel() {
        // Needing 10 with 7 collected shows "3"; with 12 collected the value clamps to 0, the
        // label is removed and the effect spawns.
        int remaining = diamondValue - collectedCount;
        if (remaining < 0) {
            remaining = 0;
        }
        if (remaining == 0) {
            countLabel.remove();
            spawn("effect/enemy_dye");
        } else {
            countLabel.setText(String.valueOf(remaining));
            countLabel.setSize(countLabel.getPrefWidth(), countLabel.getPrefHeight());
            // Centres the label horizontally, 2 units above the actor's bottom edge.
            countLabel.setPosition((getWidth() - countLabel.getWidth()) / 2.0f, 2);
        }
    }

    @Override
    public void updateState() {
        super.updateState();
        int remaining = diamondValue - stage.state.diamondCount;
        updateVisibility(remaining);
    }

    @Override
    public void loadFromMapProperties(MapProperties data) {
        super.loadFromMapProperties(data);
        this.diamondValue = data.get("diamond", new Integer(10), Integer.class);
        stage.stats.diamondTotal += this.diamondValue;
    }

    @Override
    public void syncView() {
        super.syncView();
        setAnimation("lock/lock");
        // Passing the full requirement attaches the label at setup; its text still comes from
        // collectedCount.
        updateVisibility(diamondValue);
    }

    @Override
    public void copyFrom(BattleActor actor) {
        super.copyFrom(actor);
        DiamondPickup o = (DiamondPickup) actor;
        diamondValue = o.diamondValue;
        collectedCount = o.collectedCount;
    }

    @Override
    protected BaseActorGroup createView() {
        BaseActorGroup view = super.createView();
        countLabel = new LabelWithImage("", "label/title-stroke", "game/gem", stage.uiSkin);
        countLabel.setSpacing(0).setLayoutMode(2);
        countLabel.setIconSize(33, 33);
        return view;
    }

    @Override
    public StateActor createCopy() {
        return new DiamondPickup();
    }

    @Override
    public void reset() {
        super.reset();
        diamondValue = 0;
        collectedCount = 0;
        setCategoryBits(3461185);
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        int count = stage.state.diamondCount;
        // Refreshing only when the count changes keeps the effect from spawning on every frame
        // after the requirement is met.
        if (collectedCount != count) {
            collectedCount = count;
            refreshLabel();
        }
    }
}
