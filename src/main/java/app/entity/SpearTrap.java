/*
 * Spear trap that extends from its cell along one of four directions and retracts, over and over.
 * updateAnimation moves length between min (one tile) and max (one to three tiles, depending on
 * the free cells in front) and waits idleTime at each end before reversing. updateSpikes then
 * marks the covered cells as blocked and puts an overlay tile on the tip cell, where any entity
 * explodes and the player is hit. updateView sizes and anchors the sprite to the same length, and
 * read and write save the motion state under so.* keys.
 */
package app.entity;

import app.ui2.BaseActorGroup;
import app.ui2.RotatedRegionActor;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class SpearTrap extends StateActor {
    private float speed, sfxSpeed, length, currentSpeed;
    private RotatedRegionActor sprite;
    private float min, max, idleCounter, idleTime;
    /**
     * 0 is top-down, 1 down-top, 2 left-right and 3 right-left, as read from the direction
     * property.
     */
    private int direction;

    private void updateSpikes() {
        int dx = 0, dy = 0;
        switch (direction) {
            case 0:
                dy = -1;
                break;
            case 1:
                dy = 1;
                break;
            case 2:
                dx = 1;
                break;
            case 3:
                dx = -1;
                break;
        }
        // Number of cells the spear covers; e.g. length 100 with min 72 gives ceil(1.39) = 2, so
        // cell 0 is blocked and the tip is in cell 1.
        int num = MathUtils.ceil(length / min);
        int idx = 0;
        // Clears up to the 3 cells the spear can reach, stopping at the first one out of bounds,
        // so blocked and overlay tiles from a longer extension do not linger.
        while (idx < 3 && stage.isInBounds(cellX + dx * idx, cellY + dy * idx)) {
            stage.clearBlockedTile(cellX + dx * idx, cellY + dy * idx, false);
            stage.clearOverlayTile(cellX + dx * idx, cellY + dy * idx);
            idx++;
        }
        idx = 0;
        // All covered cells except the tip are blocked; at length min, num is 1 and only the tip
        // cell itself is marked.
        while (idx < num - 1) {
            stage.setBlockedTile(cellX + dx * idx, cellY + dy * idx, false);
            idx++;
        }
        // The spear tip sits in the last cell covered by the current length
        int markerX = cellX + dx * (num - 1);
        int markerY = cellY + dy * (num - 1);
        BattleActor src = stage.getEntityAt(markerX, markerY);
        if (src != null) {
            src.explode(this);
        }
        if (stage.isSameCell(stage.player, markerX, markerY)) {
            stage.player.startHitEffect("energyLongSpike", this);
        }
        stage.setOverlayTile(markerX, markerY);
    }

    @Override
    public void updateState() {
        super.updateState();
        updateSpikes();
    }

    @Override
    public void loadFromMapProperties(MapProperties prop) {
        super.loadFromMapProperties(prop);
        // sfxSpeed uses the raw speed, e.g. 1.5 / 2 = 0.75 within [0.5, 2], before speed is scaled
        // by 72 to 108.
        sfxSpeed = MathUtils.clamp((speed = prop.get("speed", 1.5f, float.class)) / 2, 0.5f, 2f);
        speed = speed * 72;
        String val = prop.get("direction", "top-down", String.class);
        // An unknown direction string leaves direction at the value reset gave it, 0.
        if ("top-down".equals(val)) {
            direction = 0;
        } else if ("down-top".equals(val)) {
            direction = 1;
        } else if ("left-right".equals(val)) {
            direction = 2;
        } else if ("right-left".equals(val)) {
            direction = 3;
        }
        idleTime = prop.get("idleTime", 1f, float.class);
    }

    @Override
    public void syncView() {
        super.syncView();
        currentSpeed = speed;
        getView().addActor(sprite);
        int dx = 0, dy = 0;
        switch (direction) {
            case 0:
                dy = -1;
                min = stage.tileHeight;
                break;
            case 1:
                dy = 1;
                min = stage.tileHeight;
                break;
            case 2:
                dx = 1;
                min = stage.tileWidth;
                break;
            case 3:
                dx = -1;
                min = stage.tileWidth;
                break;
        }
        // The trap starts retracted at one tile. max counts the trap cell plus up to two empty
        // cells ahead; e.g. both empty with 72-high tiles gives 3 * 72 = 216.
        length = min;
        max = 1;
        for (int i = 1; i <= 2; ++i) {
            // The first non-empty cell ends the count, so the spear never reaches past an
            // obstacle.
            if (!stage.isEmptyCell(cellX + dx * i, cellY + dy * i)) {
                break;
            }
            ++max;
        }
        max *= min;
    }

    @Override
    public void replaceWith(BattleActor src) {
        ((SpearTrap) src).sprite = sprite;
        super.replaceWith(src);
    }

    @Override
    public void copyFrom(BattleActor src) {
        super.copyFrom(src);
        SpearTrap other = (SpearTrap) src;
        speed = other.speed;
        sfxSpeed = other.sfxSpeed;
        direction = other.direction;
        length = other.length;
        currentSpeed = other.currentSpeed;
        sprite = other.sprite;
        min = other.min;
        max = other.max;
        idleCounter = other.idleCounter;
        idleTime = other.idleTime;
    }

    @Override
    protected BaseActorGroup createView() {
        // The sprite is made before the parent builds the view; syncView later adds it to that
        // view.
        sprite = new RotatedRegionActor(stage.uiSkin.getRegion("spike/idle"));
        return super.createView();
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);
        // Keys and fields match write; missing keys read as 0.
        speed = json.readValue("so.speed", Float.TYPE, 0f, jsonData);
        sfxSpeed = json.readValue("so.sfxSpeed", Float.TYPE, 0f, jsonData);
        direction = json.readValue("so.direction", Integer.TYPE, 0, jsonData);
        length = json.readValue("so.length", Float.TYPE, 0f, jsonData);
        currentSpeed = json.readValue("so.currentSpeed", Float.TYPE, 0f, jsonData);
        min = json.readValue("so.min", Float.TYPE, 0f, jsonData);
        max = json.readValue("so.max", Float.TYPE, 0f, jsonData);
        idleCounter = json.readValue("so.idleCounter", Float.TYPE, 0f, jsonData);
        idleTime = json.readValue("so.idleTime", Float.TYPE, 0f, jsonData);
    }

    @Override
    public void reset() {
        super.reset();
        speed = 0;
        direction = 0;
        length = 0;
        currentSpeed = 0;
        max = 0;
        min = 0;
        idleCounter = 0;
        idleTime = 0;
        // sfxSpeed alone resets to 1 rather than 0.
        sfxSpeed = 1;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        length += currentSpeed * delta;
        // Extending past max clamps the length and runs the idle timer; once the timer reaches
        // idleTime the direction flips and sfx_spear_trap2 plays.
        if (length > max) {
            length = max;
            idleCounter += delta;
            if (idleCounter >= idleTime) {
                idleCounter = 0;
                currentSpeed = -currentSpeed;
                playSoundFull("sfx_spear_trap2", sfxSpeed, 0.1f, 0.5f);
            }
        } else if (length < min) {
            length = min;
            idleCounter += delta;
            if (idleCounter >= idleTime) {
                idleCounter = 0;
                currentSpeed = -currentSpeed;
                playSoundFull("sfx_spear_trap1", sfxSpeed, 0.1f, 0.5f);
            }
        }
        updateSpikes();
    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    public void updateView(float delta) {
        sprite.updateRegion(length, direction);
        setSizeValue(sprite.getWidth(), sprite.getHeight());
        // Each case pins the sprite's base to the cell edge it grows from and centres it across
        // the other axis; e.g. direction 0 puts its top at the top of the trap cell so it hangs
        // down.
        switch (direction) {
            case 0:
                setPosition(cellX * stage.tileWidth + (stage.tileWidth - getWidth()) / 2, cellY * stage.tileHeight + stage.tileHeight - getHeight());
                break;
            case 1:
                setPosition(cellX * stage.tileWidth + (stage.tileWidth - getWidth()) / 2, cellY * stage.tileHeight);
                break;
            case 2:
                setPosition(cellX * stage.tileWidth, cellY * stage.tileHeight + (stage.tileHeight - getHeight()) / 2);
                break;
            case 3:
                setPosition(cellX * stage.tileWidth + stage.tileWidth - getWidth(), cellY * stage.tileHeight + (stage.tileHeight - getHeight()) / 2);
                break;
        }
        super.updateView(delta);
    }

    @Override
    public void write(Json json) {
        super.write(json);
        json.writeValue("so.speed", speed);
        json.writeValue("so.sfxSpeed", sfxSpeed);
        json.writeValue("so.direction", direction);
        json.writeValue("so.length", length);
        json.writeValue("so.currentSpeed", currentSpeed);
        json.writeValue("so.min", min);
        json.writeValue("so.max", max);
        json.writeValue("so.idleCounter", idleCounter);
        json.writeValue("so.idleTime", idleTime);
    }

    @Override
    public StateActor createCopy() {
        return new SpearTrap();
    }
}
