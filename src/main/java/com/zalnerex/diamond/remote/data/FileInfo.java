/*
 * Describes one remote file (path, download URL, MD5, whether it is encrypted, platform and
 * version bounds) and turns it to and from JSON through libGDX's Json.Serializable hooks; read and
 * write use the same key names, so a written object can be read back.
 */
package com.zalnerex.diamond.remote.data;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class FileInfo implements Json.Serializable {
    public String url;
    public String md5;
    public String path;
    public boolean encrypted;
    public FileInfo[] dependency;
    public FileInfo parent;

    public int minVersion;
    public int maxVersion;

    public int platform;

    public FileInfo() { }

    @Override
    public void read(Json json, JsonValue jsonData) {
        path = json.readValue("path", String.class, jsonData);
        url = json.readValue("url", String.class, jsonData);
        md5 = json.readValue("md5", String.class, jsonData);
        // Keys missing from the JSON fall back to false for encrypted and 0 for the version and
        // platform ints, while the string fields are left as readValue returns them.
        encrypted = json.readValue("encrypted", boolean.class, false, jsonData);
        // The extra FileInfo.class argument gives the element type, so each nested entry is built
        // through this same read method; a missing key leaves dependency null.
        dependency = json.readValue("dependency", FileInfo[].class, FileInfo.class, null, jsonData);
        minVersion = json.readValue("minVersion", int.class, 0, jsonData);
        maxVersion = json.readValue("maxVersion", int.class, 0, jsonData);
        platform = json.readValue("platform", int.class, 0, jsonData);
    }

    @Override
    public void write(Json json) {
        json.writeValue("path", path);
        json.writeValue("url", url);
        json.writeValue("md5", md5);
        json.writeValue("encrypted", encrypted);
        json.writeValue("minVersion", minVersion);
        json.writeValue("maxVersion", maxVersion);
        json.writeValue("platform", platform);
        // The key is skipped when dependency is null, which read turns back into null; parent is
        // neither written nor read, so it is lost in any round trip.
        if (dependency != null) json.writeValue("dependency", dependency);
    }

    public FileInfo(String path, String url, String md5, boolean encrypted) {
        this.path = path;
        this.url = url;
        this.md5 = md5;
        this.encrypted = encrypted;
    }
}
