/*
 * Declares no fields; the "vip" event name, which SCVip also uses, is its only content.
 */
package com.zalnerex.diamond.remote.message.shop;

import com.zalnerex.diamond.remote.event.Event;

@Event(name = "vip")
public class CSVip {
}
