/*
 * Holds the description of one user-made level and converts it to and from libGDX JSON through
 * Json.Serializable. read() fills each serialized field from a JSON object and supplies defaults
 * for absent keys. write() emits the same fourteen keys, so a written object reads back to the
 * same values. getFile() derives a FileInfo from path, encrypted, url and md5 on its first call
 * and caches it. The copy constructor duplicates the serialized fields but not that cache.
 */
package com.zalnerex.diamond.remote.data;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.text.SimpleDateFormat;

public class UserLevelInfo implements Json.Serializable {
    /**
     * The pattern is day/month/year with 24-hour time, and read() uses it only when "time" is not
     * a number. It is built without a zone, so it parses in the JVM default time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public boolean encrypted;
    /**
     * This default holds only for objects built with new; read() replaces it with the "path"
     * value, which has no fallback.
     */
    public String path = "data/levels";
    private FileInfo file;
    /**
     * The field starts at 89, but read() puts -1 here when the JSON has no minVersion key, so a
     * new object and one read from such JSON start with different values.
     */
    public int minVersion = 89;
    public int mapId;
    public int maxVersion = -1;
    public int redDiamonds;
    public String author;
    public String country;
    public int skin;
    public String md5;
    public String url;
    public int dq2Id;
    public long time;
    public boolean vip;
    /**
     * libGDX Json creates instances through this no-argument constructor before calling read().
     */
    public UserLevelInfo() {

    }

    public String getAuthor() {
        return author;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Builds the FileInfo once, copying path, encrypted, url and md5 at that moment. Later setter
     * calls or a later read() do not change the cached object, and an object made with the copy
     * constructor builds its own.
     */
    public FileInfo getFile() {
        if (file ==null) {
            file = new FileInfo();
            file.path = path;
            file.encrypted = encrypted;
            file.url = url;
            file.md5 = md5;
        }
        return file;
    }

    public int getMapId() {
        return mapId;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public String getMd5() {
        return md5;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public String getPath() {
        return path;
    }

    public int getRedDiamonds() {
        return redDiamonds;
    }

    public int getSkin() {
        return skin;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // Unlike every other key read here, path is given no default argument.
        path = json.readValue("path", String.class, jsonData);
        minVersion = json.readValue("minVersion", int.class, -1, jsonData);
        maxVersion = json.readValue("maxVersion", int.class, -1, jsonData);
        mapId = json.readValue("mapId", int.class, 0, jsonData);
        dq2Id = json.readValue("dq2Id", int.class, 0, jsonData);
        redDiamonds = json.readValue("redDiamonds", int.class, 0, jsonData);
        skin = json.readValue("skin", int.class, 0, jsonData);
        country = json.readValue("country", String.class, (String) null, jsonData);
        author = json.readValue("author", String.class, (String) null, jsonData);
        md5 = json.readValue("md5", String.class, (String) null, jsonData);
        url = json.readValue("url", String.class, (String) null, jsonData);
        encrypted = json.readValue("encrypted", boolean.class, false, jsonData);
        // A numeric "time" is taken as epoch milliseconds, as write() stores it. If "time" is
        // missing or does not match the pattern, time becomes the moment of reading.
        // So after read() it is never left at 0.
        JsonValue timeValue = jsonData.get("time");
        try {
            if (timeValue != null && timeValue.isNumber()) {
                time = timeValue.asLong();
            } else {
                time = dateFormat.parse(json.readValue("time", String.class, "", jsonData)).getTime();
            }
        }catch (Exception ex) {
            time = System.currentTimeMillis();
        }
        vip = json.readValue("vip", boolean.class, false, jsonData);
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRedDiamonds(int redDiamonds) {
        this.redDiamonds = redDiamonds;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void write(Json json) {
        json.writeValue("path", path);
        json.writeValue("minVersion", minVersion);
        json.writeValue("maxVersion", maxVersion);
        json.writeValue("mapId", mapId);
        json.writeValue("redDiamonds", redDiamonds);
        json.writeValue("author", author);
        json.writeValue("country", country);
        json.writeValue("skin", skin);
        json.writeValue("md5", md5);
        json.writeValue("url", url);
        json.writeValue("encrypted", encrypted);
        json.writeValue("dq2Id", dq2Id);
        json.writeValue("time", time);
        json.writeValue("vip", vip);
    }

    /**
     * Copies the fourteen serialized fields, with strings sharing references with the source. file
     * stays null, so getFile() on the copy builds a fresh FileInfo.
     */
    public UserLevelInfo(UserLevelInfo another) {
        this.path = another.path;
        this.minVersion = another.minVersion;
        this.maxVersion = another.maxVersion;
        this.mapId = another.mapId;
        this.redDiamonds = another.redDiamonds;
        this.author = another.author;
        this.country = another.country;
        this.skin = another.skin;
        this.md5 = another.md5;
        this.url = another.url;
        this.encrypted = another.encrypted;
        this.dq2Id = another.dq2Id;
        this.time = another.time;
        this.vip = another.vip;
    }
}
