/*
 * Holds the player's account, ranking, leaderboard and sync state, reports changes through
 * ObservableData.markChanged, and saves every instance field as JSON. The fields are public, so
 * writes that skip the setters skip notification too. Most setters notify only when the value
 * differs. The array setters, setUserInfo, setSyncData, setLastLaunchTime and setComingSoonVersion
 * notify on every call. read restores each field by key with a fixed default, and write emits the
 * same keys that read consumes.
 */
package app.game;

import app.util.StringUtils;
import app.data.ObservableData;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.zalnerex.diamond.remote.data.UserInfo;

public class UserData extends ObservableData {
    /**
     * Public, static and not final, so any code can reassign this shared name for every instance.
     */
    public static String PREF_NAME = "sync_pref";
    public String accessToken;
    public  String advertId;
    public boolean cheat;
    /**
     * Starts at -1, and read also uses -1 as its default, so a fresh object and one loaded from
     * JSON without this key agree.
     */
    public int comingSoonVersion = -1;
    public  int last;
    public long lastLaunchTime;
    public long lastUpdateLeaderBoard;
    public long lastUpdateLeaderBoardDay;
    public long lastUpdateLeaderBoardMonth;
    public long lastUpdateLeaderBoardWeek;
    /**
     * The leaderboard and myRank arrays come in all-time, day, week and month variants, and each
     * period has its own lastUpdateLeaderBoard timestamp.
     */
    public UserInfo[] leaderBoard;
    public UserInfo[] leaderBoardDay;
    public UserInfo[] leaderBoardMonth;
    public UserInfo[] leaderBoardWeek;
    public boolean lock;
    public UserInfo[] myRank;
    public UserInfo[] myRankDay;
    public UserInfo[] myRankMonth;
    public UserInfo[] myRankWeek;
    public long nearestUserLevel;
    public boolean privacyAccept = false;
    public long ranking;
    public String syncData;
    public float timeDiff;
    public long total;
    public UserInfo userInfo;
    public int userLevelsTotalRed;

    /**
     * Compares before assigning, so setting the current value again fires no change event; both
     * value arguments passed to markChanged are the new value.
     */
    public void setNearestUserLevel(long j) {
        if (this.nearestUserLevel != j) {
            this.nearestUserLevel = j;
            markChanged("nearestUserLevel", this.nearestUserLevel, this.nearestUserLevel);
        }
    }

    public void setPrivacyAccept(boolean z) {
        if (this.privacyAccept != z) {
            this.privacyAccept = z;
            markChanged("privacyAccept", this.privacyAccept, this.privacyAccept);
        }
    }

    public void setRanking(long j) {
        if (this.ranking != j) {
            this.ranking = j;
            markChanged("ranking", this.ranking, this.ranking);
        }
    }

    /**
     * No equality check: each call notifies, even when str equals the stored string or both are
     * null.
     */
    public void setSyncData(String str) {
        this.syncData = str;
        markChanged("syncData", this.syncData, this.syncData);
    }

    /**
     * Uses != on floats, so setting NaN always counts as a change because NaN never equals itself;
     * 0.0f and -0.0f compare equal and don't notify.
     */
    public void setTimeDiff(float f) {
        if (this.timeDiff != f) {
            this.timeDiff = f;
            markChanged("timeDiff", Float.valueOf(this.timeDiff), Float.valueOf(this.timeDiff));
        }
    }

    public void setTotal(long j) {
        if (this.total != j) {
            this.total = j;
            markChanged("total", this.total, this.total);
        }
    }

    /**
     * Notifies on every call without comparing, including when the same UserInfo instance is
     * passed again.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        markChanged("userInfo", this.userInfo, this.userInfo);
    }

    public void setUserLevelsTotalRed(int i) {
        if (this.userLevelsTotalRed != i) {
            this.userLevelsTotalRed = i;
            markChanged("userLevelsTotalRed", this.userLevelsTotalRed, this.userLevelsTotalRed);
        }
    }

    /**
     * Unlike most setters, this keeps the previous token in str2 so markChanged gets the old and
     * new values; the check goes through StringUtils.equalsNullSafe instead of calling equals on a
     * field that may be null.
     */
    public void setAccessToken(String str) {
        if (!StringUtils.equalsNullSafe(this.accessToken, str)) {
            String str2 = this.accessToken;
            this.accessToken = str;
            markChanged("accessToken", str2, str);
        }
    }

    public void setAdvertId(String str) {
        if (!StringUtils.equalsNullSafe(this.advertId, str)) {
            String str2 = this.advertId;
            this.advertId = str;
            markChanged("advertId", str2, str);
        }
    }

    public void setCheat(boolean z) {
        if (this.cheat != z) {
            this.cheat = z;
            markChanged("cheat", this.cheat, this.cheat);
        }
    }

    /**
     * Calls the no-argument markChanged, so observers get no property name or values, and it fires
     * even when version is unchanged.
     */
    public void setComingSoonVersion(int version){
        this.comingSoonVersion = version;
        markChanged();
    }


    public void setLast(int i) {
        if (this.last != i) {
            this.last = i;
            markChanged("last", this.last, this.last);
        }
    }

    /**
     * Always notifies with no comparison, so repeated calls with the same timestamp each fire an
     * event.
     */
    public void setLastLaunchTime(long j) {
        this.lastLaunchTime = j;
        markChanged("lastLaunchTime", this.lastLaunchTime, this.lastLaunchTime);
    }

    /**
     * Saves the old timestamp in j2 before overwriting it, so observers receive both old and new
     * values; the Day, Week and Month setters follow the same pattern.
     */
    public void setLastUpdateLeaderBoard(long j) {
        if (this.lastUpdateLeaderBoard != j) {
            long j2 = this.lastUpdateLeaderBoard;
            this.lastUpdateLeaderBoard = j;
            markChanged("lastUpdateLeaderBoard", j2, this.lastUpdateLeaderBoard);
        }
    }

    public void setLastUpdateLeaderBoardDay(long j) {
        if (this.lastUpdateLeaderBoardDay != j) {
            long j2 = this.lastUpdateLeaderBoardDay;
            this.lastUpdateLeaderBoardDay = j;
            markChanged("lastUpdateLeaderBoardDay", j2, this.lastUpdateLeaderBoardDay);
        }
    }

    public void setLastUpdateLeaderBoardMonth(long j) {
        if (this.lastUpdateLeaderBoardMonth != j) {
            long j2 = this.lastUpdateLeaderBoardMonth;
            this.lastUpdateLeaderBoardMonth = j;
            markChanged("lastUpdateLeaderBoardMonth", j2, this.lastUpdateLeaderBoardMonth);
        }
    }

    public void setLastUpdateLeaderBoardWeek(long j) {
        if (this.lastUpdateLeaderBoardWeek != j) {
            long j2 = this.lastUpdateLeaderBoardWeek;
            this.lastUpdateLeaderBoardWeek = j;
            markChanged("lastUpdateLeaderBoardWeek", j2, this.lastUpdateLeaderBoardWeek);
        }
    }

    /**
     * Stores the caller's array reference itself, so later edits to its elements change this
     * object's leaderBoard without any notification.
     */
    public void setLeaderBoard(UserInfo[] userInfoArr) {
        this.leaderBoard = userInfoArr;
        markChanged("leaderBoard", this.leaderBoard, (Object) this.leaderBoard);
    }

    @Override
    public void read(Json json, JsonValue jsonValue) {
        // super.read runs first so the base class restores its own state before these fields;
        // fields are assigned directly, not through the setters, so loading triggers none of this
        // class's markChanged calls.
        super.read(json, jsonValue);
        // Missing numeric keys fall back to 0; e.g. JSON without "ranking" sets ranking to 0,
        // whatever it held before read.
        this.lastLaunchTime = json.readValue("lastLaunchTime", Long.TYPE,
                Long.valueOf(0), jsonValue).longValue();
        this.nearestUserLevel = json.readValue("nearestUserLevel", Long.TYPE,
                Long.valueOf(0), jsonValue).longValue();
        this.ranking = json.readValue("ranking", Long.TYPE,
                Long.valueOf(0), jsonValue).longValue();
        this.total = json.readValue("total", Long.TYPE,
                Long.valueOf(0), jsonValue).longValue();
        // Missing strings, userInfo and every leaderboard and myRank array default to null, so
        // these may be null after loading.
        this.accessToken = json.readValue("accessToken", String.class,
                (String) null, jsonValue);
        this.advertId = json.readValue("advertId", String.class,
                (String) null, jsonValue);
        this.lastUpdateLeaderBoard = json.readValue("lastUpdateLeaderBoard", Long.TYPE,
                Long.valueOf(0), jsonValue).longValue();
        this.lastUpdateLeaderBoardDay = json.readValue("lastUpdateLeaderBoardDay",
                Long.TYPE, Long.valueOf(0), jsonValue).longValue();
        this.lastUpdateLeaderBoardWeek = json.readValue("lastUpdateLeaderBoardWeek", Long.TYPE, Long.valueOf(0), jsonValue).longValue();
        this.lastUpdateLeaderBoardMonth = json.readValue("lastUpdateLeaderBoardMonth", Long.TYPE, Long.valueOf(0), jsonValue).longValue();
        this.userInfo = json.readValue("userInfo", UserInfo.class,
                (UserInfo) null, jsonValue);
        // The element class UserInfo lets the reader build a typed UserInfo[] from the JSON array;
        // write passes the same pair, so the arrays round-trip.
        this.leaderBoard = json.readValue("leaderBoard", UserInfo[].class,
                UserInfo.class, (UserInfo[]) null, jsonValue);
        this.leaderBoardDay = json.readValue("leaderBoardDay", UserInfo[].class,
                UserInfo.class, (UserInfo[]) null, jsonValue);
        this.leaderBoardWeek = json.readValue("leaderBoardWeek", UserInfo[].class,
                UserInfo.class, (UserInfo[]) null, jsonValue);
        this.leaderBoardMonth = json.readValue("leaderBoardMonth", UserInfo[].class,
                UserInfo.class, (UserInfo[]) null, jsonValue);
        this.myRank = json.readValue("myRank", UserInfo[].class,
                UserInfo.class, (UserInfo[]) null, jsonValue);
        this.myRankDay = json.readValue("myRankDay", UserInfo[].class,
                UserInfo.class, (UserInfo[]) null, jsonValue);
        this.myRankWeek = json.readValue("myRankWeek", UserInfo[].class,
                UserInfo.class, (UserInfo[]) null, jsonValue);
        this.myRankMonth = json.readValue("myRankMonth", UserInfo[].class,
                UserInfo.class, (UserInfo[]) null, jsonValue);
        this.last = json.readValue("last", Integer.TYPE,
                Integer.valueOf(0), jsonValue).intValue();
        // Booleans default to false when absent, so lock, privacyAccept and cheat all start off
        // for a save that lacks them.
        this.lock = json.readValue("lock", Boolean.TYPE,
                Boolean.valueOf(false), jsonValue).booleanValue();
        this.syncData = json.readValue("syncData", String.class, (String) null, jsonValue);
        this.timeDiff = json.readValue("timeDiff", Float.TYPE, Float.valueOf(0.0f), jsonValue).floatValue();
        this.privacyAccept = json.readValue("privacyAccept", Boolean.TYPE, Boolean.valueOf(false), jsonValue).booleanValue();
        this.cheat = json.readValue("cheat", Boolean.TYPE, Boolean.valueOf(false), jsonValue).booleanValue();
        this.comingSoonVersion = json.readValue("comingSoonVersion", Integer.TYPE, Integer.valueOf(-1), jsonValue).intValue();
        this.userLevelsTotalRed = json.readValue("userLevelsTotalRed", Integer.TYPE, Integer.valueOf(0), jsonValue).intValue();
    }

    public void setLeaderBoardDay(UserInfo[] userInfoArr) {
        this.leaderBoardDay = userInfoArr;
        markChanged("leaderBoardDay", this.leaderBoardDay, (Object) this.leaderBoardDay);
    }

    public void setLeaderBoardMonth(UserInfo[] userInfoArr) {
        this.leaderBoardMonth = userInfoArr;
        markChanged("leaderBoardMonth", this.leaderBoardMonth, (Object) this.leaderBoardMonth);
    }

    public void setLeaderBoardWeek(UserInfo[] userInfoArr) {
        this.leaderBoardWeek = userInfoArr;
        markChanged("leaderBoardWeek", this.leaderBoardWeek, (Object) this.leaderBoardWeek);
    }

    /**
     * Only a real flip between false and true notifies; read also restores lock without any event.
     */
    public void setLock(boolean z) {
        if (this.lock != z) {
            this.lock = z;
            markChanged("lock", this.lock, this.lock);
        }
    }

    public void setMyRank(UserInfo[] userInfoArr) {
        this.myRank = userInfoArr;
        markChanged("myRank", this.myRank, (Object) this.myRank);
    }

    /**
     * Writes every key that read expects, after super.write; the order differs from read, but each
     * value is picked out by its key, not its position.
     */
    @Override
    public void write(Json json) {
        super.write(json);
        json.writeValue("lastLaunchTime", Long.valueOf(this.lastLaunchTime));
        json.writeValue("nearestUserLevel", Long.valueOf(this.nearestUserLevel));
        json.writeValue("ranking", Long.valueOf(this.ranking));
        json.writeValue("total", Long.valueOf(this.total));
        json.writeValue("accessToken", this.accessToken);
        json.writeValue("advertId", this.advertId);
        json.writeValue("lastUpdateLeaderBoard", Long.valueOf(this.lastUpdateLeaderBoard));
        json.writeValue("lastUpdateLeaderBoardDay", Long.valueOf(this.lastUpdateLeaderBoardDay));
        json.writeValue("lastUpdateLeaderBoardWeek", Long.valueOf(this.lastUpdateLeaderBoardWeek));
        json.writeValue("lastUpdateLeaderBoardMonth", Long.valueOf(this.lastUpdateLeaderBoardMonth));
        json.writeValue("userInfo", this.userInfo);
        json.writeValue("leaderBoard", this.leaderBoard, UserInfo[].class, UserInfo.class);
        json.writeValue("leaderBoardDay", this.leaderBoardDay, UserInfo[].class, UserInfo.class);
        json.writeValue("leaderBoardWeek", this.leaderBoardWeek, UserInfo[].class, UserInfo.class);
        json.writeValue("leaderBoardMonth", this.leaderBoardMonth, UserInfo[].class, UserInfo.class);
        json.writeValue("myRank", this.myRank, UserInfo[].class, UserInfo.class);
        json.writeValue("myRankDay", this.myRankDay, UserInfo[].class, UserInfo.class);
        json.writeValue("myRankWeek", this.myRankWeek, UserInfo[].class, UserInfo.class);
        json.writeValue("myRankMonth", this.myRankMonth, UserInfo[].class, UserInfo.class);
        json.writeValue("last", Integer.valueOf(this.last));
        json.writeValue("lock", Boolean.valueOf(this.lock));
        json.writeValue("syncData", this.syncData);
        json.writeValue("timeDiff", Float.valueOf(this.timeDiff));
        json.writeValue("privacyAccept", Boolean.valueOf(this.privacyAccept));
        json.writeValue("cheat", Boolean.valueOf(this.cheat));
        // Written even while still -1, so the stored value survives a round trip unchanged.
        json.writeValue("comingSoonVersion", Integer.valueOf(this.comingSoonVersion));
        json.writeValue("userLevelsTotalRed", Integer.valueOf(this.userLevelsTotalRed));
    }

    /**
     * Like the other array setters, this always notifies and keeps the caller's array reference.
     */
    public void setMyRankDay(UserInfo[] userInfoArr) {
        this.myRankDay = userInfoArr;
        markChanged("myRankDay", this.myRankDay, (Object) this.myRankDay);
    }

    public void setMyRankMonth(UserInfo[] userInfoArr) {
        this.myRankMonth = userInfoArr;
        markChanged("myRankMonth", this.myRankMonth, (Object) this.myRankMonth);
    }

    public void setMyRankWeek(UserInfo[] userInfoArr) {
        this.myRankWeek = userInfoArr;
        markChanged("myRankWeek", this.myRankWeek, (Object) this.myRankWeek);
    }
}
