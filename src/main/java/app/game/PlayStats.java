/*
 * Keeps running totals of plays, play time, completions and energy use, and saves and loads them
 * through ObservableData's JSON read/write hooks. The add methods only accumulate and never call
 * markChanged.
 */
package app.game;

import app.data.ObservableData;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class PlayStats extends ObservableData {
    private int playCount;
    private float playTime;
    private int completeCount;
    private int energyConsume;

    /**
     * No bounds check: a negative i lowers the total, and an int sum past Integer.MAX_VALUE wraps
     * to a negative number.
     */
    public void addCompleteCount(int i){
        this.completeCount += i;
    }

    public void addEnergyConsume(int i){
        this.energyConsume += i;
    }

    public void addPlayCount(int i) {
        this.playCount += i;
    }

    public void addPlayTime(float f) {
        this.playTime += f;
    }

    public int getCompleteCount() {
        return this.completeCount;
    }

    public int getPlayCount() {
        return this.playCount;
    }

    public float getPlayTime() {
        return this.playTime;
    }

    @Override
    public void read(Json json, JsonValue jsonValue) {
        super.read(json, jsonValue);
        // Each key missing from the JSON reads as zero, so a save without a field starts that
        // counter at 0.
        this.playCount = json.readValue("playCount", Integer.TYPE, Integer.valueOf(0), jsonValue).intValue();
        this.playTime = json.readValue("playTime", Float.TYPE, Float.valueOf(0.0f), jsonValue).floatValue();
        this.completeCount = json.readValue("completeCount", Integer.TYPE, Integer.valueOf(0), jsonValue).intValue();
        this.energyConsume = json.readValue("energyConsume", Integer.TYPE, Integer.valueOf(0), jsonValue).intValue();
    }

    @Override
    public void write(Json json) {
        // super.write runs first, mirroring read, which calls super.read before its own keys.
        super.write(json);
        json.writeValue("playCount", Integer.valueOf(this.playCount));
        json.writeValue("playTime", Float.valueOf(this.playTime));
        json.writeValue("completeCount", Integer.valueOf(this.completeCount));
        json.writeValue("energyConsume", Integer.valueOf(this.energyConsume));
    }
}
