/*
 * Holds the per-entry settings SkinLoader needs to build a ParticleEffectPool, read from and
 * written to JSON: capacity bounds, the blend-function cleanup flag, and an optional atlas to take
 * emitter images from.
 */
package app.assets.skin;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ParticlePoolParameters implements Json.Serializable {
    /**
     * Neither read nor written as JSON; SkinLoader fills it with the effect path resolved against
     * the skin file.
     */
    public String file;
    public int initialCapacity;
    public int max = 10;
    public boolean emittersCleanUpBlendFunction = true;
    public String atlasFile;
    public String atlasPrefix;

    public ParticlePoolParameters() {
    }

    public void read(Json json, JsonValue data) {
        this.initialCapacity = json.readValue("initialCapacity", Integer.TYPE, 0, data);
        // The read default of 10 matches the field initializer, so a missing key and a fresh
        // instance agree.
        this.max = json.readValue("max", Integer.TYPE, 10, data);
        this.emittersCleanUpBlendFunction = json.readValue("emittersCleanUpBlendFunction", Boolean.TYPE, true, data);
        this.atlasFile = json.readValue("atlasFile", String.class, (String)null, data);
        this.atlasPrefix = json.readValue("atlasPrefix", String.class, (String)null, data);
    }

    public void write(Json json) {
        json.writeValue("initialCapacity", this.initialCapacity);
        json.writeValue("max", this.max);
        json.writeValue("emittersCleanUpBlendFunction", this.emittersCleanUpBlendFunction);
        json.writeValue("atlasFile", this.atlasFile);
        json.writeValue("atlasPrefix", this.atlasPrefix);
    }
}
