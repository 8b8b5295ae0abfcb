/*
 * Holds a skeleton's path, its animation entries and frame sources, plus the last skeleton and
 * frame paths, and saves them as JSON. Setters store the new value and report it through
 * markChanged. The two last* paths have no setters and are assigned only in read.
 */
package app.game;

import app.ui2.AnimationCache;
import app.data.ObservableData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class SkeletonData extends ObservableData {
    private Array animations;
    private Array frames;
    private String lastFramePath;
    private String lastSkeletonPath;
    private String path;

    /**
     * A null field, such as the initial state, is replaced with an empty Array, so this getter
     * never returns null; the replacement is made without markChanged.
     */
    public Array getAnimations() {
        if (this.animations == null) {
            this.animations = new Array();
        }
        return this.animations;
    }

    public Array getFrames() {
        if (this.frames == null) {
            this.frames = new Array();
        }
        return this.frames;
    }

    public String getLastFramePath() {
        return this.lastFramePath;
    }

    public String getLastSkeletonPath() {
        return this.lastSkeletonPath;
    }

    public String getPath() {
        return this.path;
    }

    public void setAnimations(Array array) {
        this.animations = array;
        // The field is assigned first, so both value arguments carry the new Array rather than an
        // old and a new one.
        markChanged("animations", this.animations, (Object) this.animations);
    }

    public void setFrames(Array array) {
        this.frames = array;
        markChanged("frames", this.frames, (Object) this.frames);
    }

    public void setPath(String str) {
        this.path = str;
        markChanged("path", this.path, (Object) this.path);
    }

    @Override
    public void read(Json json, JsonValue jsonValue) {
        super.read(json, jsonValue);
        // A missing path reads as an empty string, while the two last* paths read as null.
        this.path = json.readValue("path", String.class, "", jsonValue);
        this.lastSkeletonPath = json.readValue("lastSkeletonPath", String.class, (String) null, jsonValue);
        this.lastFramePath = json.readValue("lastFramePath", String.class, (String) null, jsonValue);
        // The element class lets the reader rebuild typed entries; write passes the same element
        // classes, so the two stay symmetric.
        this.animations = json.readValue("animations", Array.class, AnimationCache.Entry.class, jsonValue);
        this.frames = json.readValue("frames", Array.class, AnimationCache.AnimationSource.class, jsonValue);
    }

    @Override
    public void write(Json json) {
        super.write(json);
        json.writeValue("path", this.path);
        json.writeValue("animations", this.animations, Array.class, AnimationCache.Entry.class);
        json.writeValue("frames", this.frames, Array.class, AnimationCache.AnimationSource.class);
        json.writeValue("lastSkeletonPath", this.lastSkeletonPath);
        json.writeValue("lastFramePath", this.lastFramePath);
    }
}
