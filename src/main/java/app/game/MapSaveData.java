/*
 * Holds the map file list and the daily level list, and reports each setter's change through
 * markChanged. read and write call the superclass first and then handle the two arrays, with
 * mapFiles stored under the JSON key "maps".
 */
package app.game;

import app.data.ObservableData;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.zalnerex.diamond.remote.data.FileInfo;
import com.zalnerex.diamond.remote.data.LevelInfo;

public class MapSaveData extends ObservableData {
    public FileInfo[] mapFiles;
    public LevelInfo[] dailyLevels;

    public void setDailyLevels(LevelInfo[] dailyLevels) {
        this.dailyLevels = dailyLevels;
        markChanged("dailyLevels", dailyLevels, dailyLevels);
    }

    public void setMaps(FileInfo[] mapFiles) {
        this.mapFiles = mapFiles;
        markChanged("maps", mapFiles, mapFiles);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);
        mapFiles = json.readValue("maps", FileInfo[].class, FileInfo.class, null, jsonData);
        dailyLevels = json.readValue("dailyLevels", LevelInfo[].class, LevelInfo.class, null, jsonData);
    }

    @Override
    public void write(Json json) {
        super.write(json);
        // A null array is left out of the output, so a later read falls back to the null default
        // for that key.
        if (mapFiles != null) {
            json.writeValue("maps", mapFiles);
        }
        if (dailyLevels != null) {
            json.writeValue("dailyLevels", dailyLevels);
        }

    }
}
