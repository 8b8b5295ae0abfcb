/*
 * Level entry holding map index and id, note, minimum version, red diamond count and path. libGDX
 * Json serializes it through the read and write methods below, using the field names as keys.
 */
package com.zalnerex.diamond.remote.data;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class LevelInfo implements Json.Serializable {
    public int mapIndex, mapId;
    public String note;
    public int minVersion;
    public int redDiamonds;
    public String path;

    /**
     * Argument order puts path and note before mapId, unlike the field order.
     */
    public LevelInfo(int mapIndex, String path, String note, int mapId, int minVersion, int redDiamonds) {
        this.mapIndex = mapIndex;
        this.mapId = mapId;
        this.note = note;
        this.minVersion = minVersion;
        this.redDiamonds = redDiamonds;
        this.path = path;
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        this.mapIndex = json.readValue("mapIndex", int.class, 0, jsonData);
        this.mapId = json.readValue("mapId", int.class, 0, jsonData);
        this.note = json.readValue("note", String.class, (String) null, jsonData);
        this.minVersion = json.readValue("minVersion", int.class, 0, jsonData);
        this.redDiamonds = json.readValue("redDiamonds", int.class, 0, jsonData);
        this.path = json.readValue("path", String.class, (String) null, jsonData);
    }

    @Override
    public void write(Json json) {
        json.writeValue("mapIndex", mapIndex);
        json.writeValue("mapId", mapId);
        json.writeValue("note", note);
        json.writeValue("minVersion", minVersion);
        json.writeValue("redDiamonds", redDiamonds);
        json.writeValue("path", path);
    }

    /**
     * libGDX Json creates instances through this no-argument constructor before calling read.
     */
    public LevelInfo() {

    }
}
