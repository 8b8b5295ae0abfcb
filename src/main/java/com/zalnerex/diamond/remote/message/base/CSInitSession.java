/*
 * Message class registered under the event name "init_session"; its fields carry the client's
 * session details.
 */
package com.zalnerex.diamond.remote.message.base;

import com.zalnerex.diamond.remote.event.Event;

import java.util.Locale;
import java.util.TimeZone;

@Event(name = "init_session")
public class CSInitSession {
	/**
	 * The three constants are distinct single-bit values: 1, 2 and 4.
	 */
	public static final int IOS     = 0x01;
	public static final int ANDROID = 0x02;
	public static final int DESKTOP = 0x04;

	/**
	 * The time zone ID and language are taken from JVM defaults when the object is built.
	 */
	public String timeZone = TimeZone.getDefault().getID();
	public String locale = Locale.getDefault().getLanguage();
	public int version;
	public String accessToken;
	public int platform;
	public String name;
	public boolean cheat;
	public String advertId;
	public String sha;
	public boolean rooted;
}
