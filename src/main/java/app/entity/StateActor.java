/*
 * Gives each actor a second copy, next, of its own class that holds a saved state. enterState
 * copies the actor into next, and updateState copies next back, rebuilding the view from the
 * restored fields or removing the actor if next is totally destroyed. Weapon hits are deferred:
 * setWeapon records a type, and the next updateAnimation passes it to onWeapon, which subclasses
 * override. A group listener set with setListener is carried through copies and replacements and
 * told when the actor finishes.
 */
package app.entity;

import app.context.DebugLog;
import app.holder.MenuScreen;
import app.ui2.BaseActorGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import app.world.Animator;
import app.core.Game;
import dialog.Dialogs;

public abstract class StateActor extends BattleActor {

    public StateActor next;

    private boolean checkHammer;
    private int weaponType;
    private ObjectGroup group;
    private boolean pendingMove;

    protected StateActor() {
    }

    /**
     * Must return a new instance of the same concrete class, because each copyFrom casts its
     * argument to its own type.
     */
    public abstract StateActor createCopy();

    public void updateState() {
        if (next.isTotallyDestroyed()) {
            // remove this
            if (!isDestroyed()) {
                getView().remove();
                stage.removeEntity(this);
            }
        } else {
            // Makes the next updateAnimation take one dt off stateTime before the parent update,
            // once.
            pendingMove = true;
            // update current actor
            copyFrom(next);
            // The view is cleared of running actions, scale and tint, then set up again from the
            // restored fields; the animation is replayed at the restored stateTime and the layer
            // re-applied.
            BaseActorGroup view = getView();
            if (view != null) {
                view.remove();
                view.clearActions();
                view.setScale(1);
                view.setColor(Color.WHITE);
                // re init from actor
                view.setBase(shakeX, shakeY);
                view.setOffset(offsetX, offsetY);
                view.setPosition(getPosX(), getPosY());
                view.setSize(getWidth(), getHeight());
                view.setOrigin(getWidth() / 2, getHeight() / 2);
                view.setRotation(getRotation());

                if (animationName != null) {
                    view.play(animationName, flipX, loop, stateTime, Gdx.graphics.getDeltaTime(), this, atlases);
                }
                Animator layer = getLayer();
                if (layer != null) {
                    setLayer(layer);
                }
            }
            // The actor is put back on the stage grid with its restored fields unless it is
            // destroyed.
            if (stage != null && !isDestroyed())
                stage.placeEntity(this);
        }
    }

    protected boolean onWeapon(int weaponId) {
        return false;
    }

    public void enterState() {
        // When next is missing, only chapter -4 (a user level) shows the error dialog and returns to the menu.
        if (next == null) {
            DebugLog.log("FATAL state null: " + this + "." + next);
            if (stage.chapter == -4) {
                Dialogs.show("Error", "Error while loading level. Please try again later or report us. Thank you!", "OK", null);
                Game.getInstance().screens.show(MenuScreen.class);
                return;
            }
        }
        // next takes a snapshot of this actor's current fields.
        next.copyFrom(this);
    }

    public void setListener(ObjectGroup g) {
        group = g;
    }

    @Override
    public boolean isInUpdateBounds(int fromX, int fromY, int cx, int cy) {
        if (stage == null) {
            DebugLog.log(this);
        }
        // While the level locks input (the camera visiting a target), only kind 4 counts as in range.
        if (stage.inputLocked) {
            if (getKind() == 4)
                return super.isInUpdateBounds(fromX, fromY, cx, cy);
            return false;
        }
        return super.isInUpdateBounds(fromX, fromY, cx, cy);
    }

    public boolean canUseWeapon(int weaponType) {
        return false;
    }

    @Override
    public void syncView() {
        super.syncView();
        // next is created once, on the first syncView, and kept afterwards.
        if (next == null)
            next = createCopy();
    }

    @Override
    public void replaceWith(BattleActor other) {
        ((StateActor) other).group = group;
        super.replaceWith(other);
    }

    @Override
    public void copyFrom(BattleActor other) {
        super.copyFrom(other);
        StateActor state = (StateActor) other;
        checkHammer = state.checkHammer;
        weaponType = state.weaponType;
        group = state.group;
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        if (group != null) {
            // The group drops this actor once it finishes.
            group.remove(this);
        }
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);
        // weapon
        checkHammer = json.readValue("sa.mCheckConsumeHammer", boolean.class, false, jsonData);
        weaponType = json.readValue("sa.mWeaponType", int.class, 0, jsonData);
    }

    @Override
    public void reset() {
        super.reset();
        checkHammer = false;
        weaponType = 0;
        group = null;
        pendingMove = false;
        if (next != null) {
            // Resetting also resets the saved copy.
            next.reset();
        }
    }

    @Override
    public void updateAnimation(float dt) {
        if (pendingMove) {
            pendingMove = false;
            stateTime -= dt;
        }
        super.updateAnimation(dt);

        if (checkHammer) {
            // The flag is cleared before onWeapon runs, after the parent update of the same frame,
            // so each setWeapon yields one call.
            checkHammer = false;
            onWeapon(weaponType);
        }
    }

    @Override
    public void write(Json json) {
        super.write(json);
        // weapon
        json.writeValue("sa.mCheckConsumeHammer", checkHammer);
        json.writeValue("sa.mWeaponType", weaponType);
    }

    public void setWeapon(int type) {
        checkHammer = true;
        weaponType = type;
    }
}
