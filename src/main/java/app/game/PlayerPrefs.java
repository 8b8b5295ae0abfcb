/*
 * Stores local player settings: tutorial flags, play time, control positions, move style, opacity,
 * a client id and a launch count. Each setter compares against the current value and reports a
 * change through ObservableData's markChanged under the same key that read and write use. read
 * restores every field with a default when the key is absent, and write saves the same fields.
 */
package app.game;

import app.data.ObservableData;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.UUID;

public class PlayerPrefs extends ObservableData {
    /**
     * Public, non-final static name for these stored preferences.
     */
    public static String PREF_NAME = "localPref3";

    public boolean passTutorial;
    public float totalPlayTime;
    public int showedDragTut = 0;
    public float[] positions;
    public boolean customPosition;
    /**
     * Defaults of 3 and 1 match the fallbacks used by read.
     */
    public int moveStyle = 3;
    public float alpha = 1;
    private String clientId;
    public int launchCount = 0;

    /**
     * Generates a random UUID on first request and keeps it, so later calls return the same id
     * until another read replaces it.
     */
    public String getClientId() {
        if (clientId == null) clientId = UUID.randomUUID().toString();
        return clientId;
    }

    /**
     * Always reports a change, passing the new count as both values.
     */
    public void incrementLaunchCount() {
        launchCount++;
        markChanged("launchCount", launchCount, launchCount);
    }

    public void setAlpha(float alpha) {
        // The third argument assigns the field, so it already holds the new value when markChanged
        // runs; the other setters use the same pattern.
        if (this.alpha != alpha) markChanged("alpha", alpha, this.alpha = alpha);
    }

    public void setCustomPosition(boolean customPosition) {
        if (this.customPosition != customPosition)
            markChanged("customPosition3", customPosition, this.customPosition = customPosition);
    }

    public void setMoveStyle(int moveStyle) {
        if (this.moveStyle != moveStyle) markChanged("moveStyle3", moveStyle, this.moveStyle = moveStyle);
    }

    public void setPassTutorial(boolean passTutorial) {
        if (this.passTutorial != passTutorial)
            markChanged("passTutorial", passTutorial, this.passTutorial = passTutorial);
    }

    /**
     * There is no equality check, so every call, including one with the same array, reports a
     * change.
     */
    public void setPositions(float[] positions) {
        markChanged("positions3", positions, this.positions = positions);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);
        passTutorial = json.readValue("passTutorial", boolean.class, false, jsonData);
        showedDragTut = json.readValue("showedDragTut", int.class, 0, jsonData);
        // When no stored id exists, a new random UUID is used; write saves it, so it stays the
        // same from then on.
        clientId = json.readValue("clientId", String.class, UUID.randomUUID().toString(), jsonData);
        totalPlayTime = json.readValue("totalPlayTime", float.class, 0f, jsonData);
        positions = json.readValue("positions3", float[].class, (float[]) null, jsonData);
        customPosition = json.readValue("customPosition3", boolean.class, false, jsonData);
        moveStyle = json.readValue("moveStyle3", int.class, 3, jsonData);
        alpha = json.readValue("alpha", float.class, 1f, jsonData);
        launchCount = json.readValue("launchCount", int.class, 0, jsonData);
    }

    public void setShowedDragTut(int showedDragTut) {
        if (this.showedDragTut != showedDragTut)
            markChanged("showedDragTut", showedDragTut, this.showedDragTut = showedDragTut);
    }

    /**
     * Key names, including the ones ending in 3, must stay identical to those in read and in the
     * setters, or stored values fall back to their defaults.
     */
    @Override
    public void write(Json json) {
        super.write(json);
        json.writeValue("passTutorial", passTutorial);
        json.writeValue("showedDragTut", showedDragTut);
        json.writeValue("positions3", positions);
        json.writeValue("customPosition3", customPosition);
        json.writeValue("moveStyle3", moveStyle);
        json.writeValue("alpha", alpha);
        json.writeValue("clientId", clientId);
        json.writeValue("totalPlayTime", totalPlayTime);
        json.writeValue("launchCount", launchCount);
    }
}
