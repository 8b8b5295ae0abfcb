/*
 * Holds the public string fields of the "login_facebook" event, with no behavior of its own.
 */
package com.zalnerex.diamond.remote.message.social;

import com.zalnerex.diamond.remote.event.Event;

@Event(name = "login_facebook")
public class CSLoginFacebook {
    public String accessToken;
    public String facebookId;
    public String avatar;
    public String fbName;
    public String data;
}
