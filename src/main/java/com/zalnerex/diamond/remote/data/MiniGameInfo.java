package com.zalnerex.diamond.remote.data;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.text.SimpleDateFormat;

import lombok.Getter;
import lombok.Setter;
import n1.RewardEntry;

/**
 * Mini game entry; write and read define its JSON form, and claimed is not part of it.
 */
public class MiniGameInfo implements Json.Serializable {

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public String path = "data/levels";
    public int minVersion = 147;
    public int maxVersion = -1;
    public int mapId;
    public String md5;
    public String url;
    public boolean encrypted;
    public String name;
    public String thumbnail;
    public long time;
    // rewards[0] is the number of picks, followed by groups of four values per reward
    public long[] rewards;

    @Getter
    @Setter
    public int claimed;

    private FileInfo cachedFile;

    public MiniGameInfo() {
    }

    /**
     * Expects rewards.length - 1 to be a multiple of four, else the last group reads past the end.
     * The constructor takes id before type and weight before amount, unlike the array order.
     */
    private Array<RewardEntry> rewardEntries() {
        Array<RewardEntry> rewards = new Array<>();
        for (int i = 1; i < this.rewards.length; i += 4) {
            long type = this.rewards[i];
            long id = this.rewards[i + 1];
            long qty = this.rewards[i + 2];
            long pr = this.rewards[i + 3];
            rewards.add(new RewardEntry(id, type, pr, qty));
        }
        return rewards;
    }

    // Weighted draw without replacement; returns triples of (type, id, amount)
    public long[] randomRewards() {
        // Requires rewards to be set; read leaves it null when the key is missing. Fewer than
        // rewards[0] entries may come back.
        long count = rewards[0];
        Array<RewardEntry> rewards = rewardEntries();
        Array<RewardEntry> oldRewards = new Array<>();
        Array<RewardEntry> newRewards = new Array<>();
        oldRewards.addAll(rewards);
        for (int i = 0; i < count; ++i) {
            // Ranges are rebuilt each round because picked entries are removed. Weights 1 and 3
            // give [0,1) and [1,4); a draw of 2.5 takes the second.
            float totalProbability = 0;
            for (int j = 0; j < oldRewards.size; ++j) {
                RewardEntry entry = oldRewards.get(j);
                entry.start = totalProbability;
                totalProbability += entry.weight;
                entry.end = totalProbability;
            }
            // Stops once nothing is left or all remaining weights are zero; zero-weight entries
            // have empty ranges and are never picked.
            if (totalProbability == 0) {
                break;
            }
            float rand = MathUtils.random(0, totalProbability);
            for (int j = 0; j < oldRewards.size; ++j) {
                RewardEntry entry = oldRewards.get(j);
                if (rand >= entry.start && rand < entry.end) {
                    newRewards.add(entry);
                    oldRewards.removeIndex(j);
                    break;
                }
            }
        }
        // Three values per pick, so two picks give six longs.
        long[] result = new long[newRewards.size * 3];
        for (int i = 0; i < newRewards.size; ++i) {
            RewardEntry entry = newRewards.get(i);
            int index = i * 3;
            result[index] = entry.itemType;
            result[index + 1] = entry.itemId;
            result[index + 2] = entry.amount;
        }
        return result;
    }

    /**
     * Kept out of Jackson output; the FileInfo is built from fields here.
     */
    @JsonIgnore
    public FileInfo getFile() {
        // Built once; later setter calls do not change the cached FileInfo.
        if (cachedFile == null) {
            cachedFile = new FileInfo();
            cachedFile.path = path;
            cachedFile.encrypted = encrypted;
            cachedFile.url = url;
            cachedFile.md5 = md5;
            cachedFile.minVersion = minVersion;
            cachedFile.maxVersion = maxVersion;
        }
        return cachedFile;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public int getMapId() {
        return mapId;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long[] getRewards() {
        return rewards;
    }

    public void setRewards(long[] rewards) {
        this.rewards = rewards;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void write(Json json) {
        json.writeValue("path", path);
        json.writeValue("minVersion", minVersion);
        json.writeValue("maxVersion", maxVersion);
        json.writeValue("mapId", mapId);
        json.writeValue("md5", md5);
        json.writeValue("url", url);
        json.writeValue("encrypted", encrypted);
        json.writeValue("name", name);
        json.writeValue("rewards", rewards);
        json.writeValue("time", time);
        json.writeValue("thumbnail", thumbnail);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        this.path = json.readValue("path", String.class, jsonData);
        // Missing keys use these defaults, not the field initializers: minVersion becomes -1, not
        // 147.
        this.minVersion = json.readValue("minVersion", int.class, -1, jsonData);
        this.maxVersion = json.readValue("maxVersion", int.class, -1, jsonData);
        this.mapId = json.readValue("mapId", int.class, 0, jsonData);
        this.md5 = json.readValue("md5", String.class, (String) null, jsonData);
        this.url = json.readValue("url", String.class, (String) null, jsonData);
        this.name = json.readValue("name", String.class, (String) null, jsonData);
        this.encrypted = json.readValue("encrypted", boolean.class, false, jsonData);
        this.rewards = json.readValue("rewards", long[].class, long.class, null, jsonData);
        try {
            // A missing or unparseable time falls back to the current time.
            // A numeric time, as written by write, is taken as is.
            JsonValue timeValue = jsonData.get("time");
            this.time = timeValue != null && timeValue.isNumber() ? timeValue.asLong()
                    : TIME_FORMAT.parse(json.readValue("time", String.class, "", jsonData)).getTime();
        } catch (Exception e) {
            this.time = System.currentTimeMillis();
        }
        this.thumbnail = json.readValue("thumbnail", String.class, (String) null, jsonData);
    }

    public MiniGameInfo(MiniGameInfo info) {
        this.path = info.path;
        this.minVersion = info.minVersion;
        this.maxVersion = info.maxVersion;
        this.mapId = info.mapId;
        this.md5 = info.md5;
        this.url = info.url;
        this.encrypted = info.encrypted;
        this.name = info.name;
        this.time = info.time;
        this.thumbnail = info.thumbnail;
        this.claimed = info.claimed;
        // The array is shared with the source, not copied.
        this.rewards = info.rewards;
    }
}
