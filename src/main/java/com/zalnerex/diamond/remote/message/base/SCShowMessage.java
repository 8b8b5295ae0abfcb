/*
 * A message tagged SHOW_MESSAGE, extending SCBase, that describes a message with title, text,
 * button labels, a url, and diamond and gem amounts.
 */
package com.zalnerex.diamond.remote.message.base;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = Events.SHOW_MESSAGE)
public class SCShowMessage extends SCBase {
    /**
     * The seven type codes run 0 to 6 but are declared out of order. The type field below is a
     * plain int, so nothing limits it to them.
     */
    public static final int TYPE_OK_FORCE_OPEN_URL = 4;
    public static final int TYPE_OK_CANCEL_OPEN_URL = 3;
    public static final int TYPE_OK_FORCE_OPEN_URL_NOT_DISMISS = 0;
    public static final int TYPE_OK_OPEN_URL = 2;
    public static final int TYPE_TOAST_DROP_DOWN = 5;
    public static final int TYPE_TOAST_FADE = 6;
    public static final int TYPE_OK_NONE = 1;
    public int type; //@R@int
    public int diamond; //@R@int
    public int gem; //@R@int
    public boolean bonus; //@R@boolean
    public String url; //@R@String
    public String title; //@R@String
    public String message; //@R@String
    public String okText; //@R@String
    public String cancelText; //@R@String
    public int last; //@R@int
}
