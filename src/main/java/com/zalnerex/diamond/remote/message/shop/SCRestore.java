/*
 * Adds no fields to SCBase; only the "restore_iap" event name sets it apart.
 */
package com.zalnerex.diamond.remote.message.shop;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = "restore_iap")
public class SCRestore extends SCBase {
}
