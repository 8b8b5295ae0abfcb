/*
 * Names the events that message classes carry: each message class tags itself with @Event(name =
 * ...) using one of these strings. A name can tag more than one class, as TOP_DAILY_USERS tags
 * both CSTopDailyUsers and SCTopDailyUsers, and USER_LEVELS tags both CSUserLevels and
 * SCUserLevels.
 */
package com.zalnerex.diamond.remote.event;

/**
 * Holds only compile-time String constants. Annotation values and other uses are inlined when
 * compiled, so after a value changes, every class that uses it must be recompiled.
 */
public class Events {
    public static final String SET_SCORE = "set_score";
    public static final String UPDATE_NAME = "update_name";
    public static final String UPDATE_DATA = "update_data";
    public static final String LOGIN_FACEBOOK = "login_facebook";
    public static final String COMING_SOON = "coming_soon";
    public static final String USER_LEVELS = "user_levels";
    public static final String VIEW_ADS = "view_ads";
    public static final String IAP = "iap";
    public static final String RESTORE = "restore_iap";
    public static final String PURCHASE = "purchase";
    public static final String CLAIM_DAILY_REWARD = "claim_daily";
    public static final String SHOW_DAILY_REWARD = "show_daily_reward";
    public static final String UPDATE_SETTING = "update_setting";
    public static final String AD_CONFIG = "ad_config";
    public static final String REWARD = "reward";
    public static final String SHOW_MESSAGE = "show_message";
    public static final String SESSION_INFO = "session_info";
    public static final String SESSION_CONNECTED = "session_connected";
    public static final String INIT_SESSION = "init_session";
    public static final String GIFT_CODE = "gift_code";
    public static final String LOCK = "lock_account";
    public static final String RANK_NOTIFY = "rank_notify";
    public static final String MY_RANK = "my_rank";
    public static final String ENABLE_GIFT_CODE = "enable_gift_code";
    public static final String ADD_ITEM = "add_item";
    public static final String LEADER_BOARD = "leader_board";
    public static final String CHEAT = "cheat";
    public static final String DAILY_LEVELS = "daily_levels";
    public static final String CHECK_CHEST = "check_chest";
    public static final String OPEN_CHEST = "open_chest";
    /**
     * Distinct from ADD_ITEM, whose value is "add_item"; the two differ only by the trailing 2.
     */
    public static final String ADD_ITEM_2 = "add_item2";
    public static final String TOP_DAILY_USERS = "top_daily_users";
    public static final String UPDATE_RANK = "update_rank";
    public static final String LOG_EVENT = "log_event";
    public static final String UPDATE_CHEST = "update_chest";
    public static final String SHOW_PROMOTION = "show_promotion";
    public static final String VIP = "vip";
    public static final String DEFINE_DATA = "define_data";

    public static final String SYNC_TIME = "sync_time";
    public static final String SYNC_NEXT_TIME = "sync_next_time";
    public static final String ENABLE_HINT = "enable_hint";
    public static final String UPDATE_ADVERT = "update_advert";
    public static final String SHOW_PROMOTION_PACK = "show_promotion_pack";
    public static final String SHOW_PROMOTION_BANNER = "show_promotion_banner";
    public static final String SYNC = "sync";
    public static final String REQUEST_SYNC = "request_sync";
    public static final String DOWNLOAD_MAP = "download_map";
    public static final String SHOW_URL_BUTTON = "show_url_button";
}
