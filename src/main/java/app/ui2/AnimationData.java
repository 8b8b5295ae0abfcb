/*
 * Holds one animation choice, its name, a horizontal flip flag and a loop flag, and reads and
 * writes it as JSON through libGDX Json.Serializable.
 */
package app.ui2;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class AnimationData implements Json.Serializable {
    public boolean flipX;
    public boolean loop;
    public String animationName;

    public AnimationData() {
    }

    public AnimationData(String animationName, boolean flipX, boolean loop) {
        this.animationName = animationName;
        this.flipX = flipX;
        this.loop = loop;
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // Missing fields read as null for the name and false for both flags, the same values the
        // no-argument constructor leaves.
        animationName = json.readValue("animationName", String.class, (String) null, jsonData);
        flipX = json.readValue("flipX", boolean.class, false, jsonData);
        loop = json.readValue("loop", boolean.class, false, jsonData);
    }

    @Override
    public void write(Json json) {
        json.writeValue("animationName", animationName);
        json.writeValue("flipX", flipX);
        json.writeValue("loop", loop);
    }
}
