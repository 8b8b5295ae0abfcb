/*
 * Carries the payload of the "coming_soon" event: an int version and a Sticker preview.
 */
package com.zalnerex.diamond.remote.message.game;

import com.zalnerex.diamond.remote.data.Sticker;
import com.zalnerex.diamond.remote.event.Event;

@Event(name = "coming_soon")
public class SCComingSoon {
    public int version;
    public Sticker preview;
}
