/*
 * Server message under the lock event: a lock flag plus title, message, button text and url.
 */
package com.zalnerex.diamond.remote.message.base;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

@Event(name = Events.LOCK)
public class SCLock {
    public boolean lock;
    public String title;
    public String message;
    public String okText;
    public String url;
}
