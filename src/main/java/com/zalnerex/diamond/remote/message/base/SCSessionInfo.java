/*
 * A message tagged SESSION_INFO, extending SCBase, that bundles a UserInfo with session values
 * such as an access token.
 */
package com.zalnerex.diamond.remote.message.base;

import com.zalnerex.diamond.remote.data.UserInfo;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = Events.SESSION_INFO)
public class SCSessionInfo extends SCBase {
    public long syncSequence;
    public UserInfo userInfo; //@R@UserInfo
    public boolean pass; //@R@boolean
    /**
     * Starts at -1, not 0, so an unassigned value differs from a real zero; chest2Remain does the
     * same.
     */
    public long chest1Remain = -1; //@R@long
    public long chest2Remain = -1; //@R@long
    public String oldData = null;
    public long timeDiff;
    public long lastClientTime;
    public String accessToken;
    public boolean lock;
}
