/*
 * Message for "login_facebook": chest timers, oldData, an access token, two flags, a UserInfo and
 * two clock longs.
 */
package com.zalnerex.diamond.remote.message.social;

import com.zalnerex.diamond.remote.data.UserInfo;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = "login_facebook")
public class SCLoginFacebook extends SCBase {
    /**
     * Left unassigned, both chest timers read -1, not 0.
     */
    public long chest1Remain = -1L;
    public long chest2Remain = -1L;
    public String oldData = null;
    public String accessToken;
    public boolean lock;
    public boolean pass;
    public UserInfo userInfo;
    public long timeDiff;
    public long lastClientTime;
}
