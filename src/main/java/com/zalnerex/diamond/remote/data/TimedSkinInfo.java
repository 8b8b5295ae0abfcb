/*
 * Records a skin id with an optional expiry time, compared against System.currentTimeMillis, and
 * stores it as JSON; isExpired keeps its last result in the serialized expired flag.
 */
package com.zalnerex.diamond.remote.data;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class TimedSkinInfo implements Json.Serializable {
    public int skinId;
    public long expiredTime;
    public boolean expired;

    public TimedSkinInfo() { }

    public boolean isExpired() {
        // A zero expiry means permanent and is checked before the cached flag, so such an entry
        // stays unexpired even if expired was read as true.
        if (expiredTime == 0) return false; //permanent
        if (expired) return true;

        // Once true, the flag stays set; for example, an expiredTime of 1000 with the clock at
        // 1000 counts as expired.
        expired = System.currentTimeMillis() >= expiredTime;
        return expired;
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        skinId = json.readValue("skinId", int.class, 0, jsonData);
        expiredTime = json.readValue("expiredTime", long.class, 0L, jsonData);
        expired = json.readValue("expired", boolean.class, false, jsonData);
    }

    @Override
    public void write(Json json) {
        json.writeValue("skinId", skinId);
        json.writeValue("expiredTime", expiredTime);
        json.writeValue("expired", expired);
    }

    /**
     * An expiry of 0 marks this skin as permanent.
     */
    public TimedSkinInfo(int skinId) {
        this.skinId = skinId;
        this.expiredTime = 0L;
    }

    public TimedSkinInfo(int skinId, long expiredTime) {
        this.skinId = skinId;
        this.expiredTime = expiredTime;
    }
}
