/*
 * Message bound to the "notification" event, carrying two images and a text; count starts at 1 and
 * speed at 100.
 */
package com.zalnerex.diamond.remote.message.base;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = "notification")
public class SCNotification extends SCBase
{
    public String bigImage;
    public String smallImage;
    public String message;

    public int count = 1;

    public int speed = 100;
}
