/*
 * Player profile that libGDX Json reads and writes through the methods below, with checks for
 * identity and active VIP status. write skips null object fields, and read turns the missing keys
 * back into null.
 */
package com.zalnerex.diamond.remote.data;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class UserInfo implements Json.Serializable {
    public static final int TYPE_UNLINK = 0;
    /**
     * Evaluates to 1. read() falls back to TYPE_UNLINK when the type key is missing.
     */
    public static final int TYPE_LINKED = TYPE_UNLINK + 1;

    public String id;
    public String name;
    public String country;
    public int rank;
    public int redDiamond;
    public Sticker[] stickers;
    public String avatar;
    public Sticker avatarSticker;
    public int type;

    public boolean vip;
    /**
     * isVip compares this with System.currentTimeMillis(), so it holds epoch milliseconds.
     */
    public long vipExpired;

    public String fbName;

    public UserInfo() {

    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        this.id = json.readValue("id", String.class, (String) null, jsonData);
        this.fbName = json.readValue("fbName", String.class, (String) null, jsonData);
        this.rank = json.readValue("rank", int.class, 0, jsonData);
        this.name = json.readValue("name", String.class, (String) null, jsonData);
        this.country = json.readValue("country", String.class, (String) null, jsonData);
        this.redDiamond = json.readValue("redDiamond", int.class, 0, jsonData);
        this.stickers = json.readValue("stickers", Sticker[].class, Sticker.class, null, jsonData);
        this.type = json.readValue("type", int.class, TYPE_UNLINK, jsonData);
        this.avatar = json.readValue("avatar", String.class, (String) null, jsonData);
        this.avatarSticker = json.readValue("avatarSticker", Sticker.class, (Sticker) null, jsonData);
        this.vipExpired = json.readValue("vipExpired", long.class, 0L, jsonData);
        this.vip = json.readValue("vip", boolean.class, Boolean.FALSE, jsonData);
    }

    @Override
    public void write(Json json) {
        if (id != null)
            json.writeValue("id", id);
        if (fbName != null)
            json.writeValue("fbName", fbName);
        json.writeValue("rank", rank);
        if (name != null)
            json.writeValue("name", name);
        if (country != null)
            json.writeValue("country", country);
        if (stickers != null)
            json.writeValue("stickers", stickers, Sticker[].class, Sticker.class);
        json.writeValue("redDiamond", redDiamond);
        json.writeValue("type", type);
        if (avatar != null)
            json.writeValue("avatar", avatar);
        if (avatarSticker != null)
            json.writeValue("avatarSticker", avatarSticker);
        json.writeValue("vip", vip);
        json.writeValue("vipExpired", vipExpired);
    }

    /**
     * True only when both ids are non-null and equal. Profiles with null ids never match, not even
     * a profile compared with itself.
     */
    public boolean isSame(UserInfo other) {
        if (other == null)
            return false;
        if (id != null && other.id != null)
            return id.equals(other.id);
        return false;
    }

    /**
     * Needs both the vip flag and an unexpired time. For example, vip true with vipExpired 0 gives
     * false, because the current time is already past 0.
     */
    public boolean isVip() {
        if (!vip)
            return false;
        if (System.currentTimeMillis() < vipExpired)
            return true;
        return false;
    }
}
