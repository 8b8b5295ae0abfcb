/*
 * Persists the last interstitial show time under "lastInterstitial" alongside the base data. A
 * missing key reads as 0.
 */
package app.ads;

import app.data.ObservableData;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class AdState extends ObservableData {

    public long lastInterstitialTime;

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);
        lastInterstitialTime = json.readValue("lastInterstitial", long.class, 0l, jsonData);
    }

    @Override
    public void write(Json json) {
        super.write(json);
        json.writeValue("lastInterstitial", lastInterstitialTime);
    }
}
