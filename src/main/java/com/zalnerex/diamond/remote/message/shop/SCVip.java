/*
 * Reports VIP state; the long constructor derives vip and remain from an expiry time in epoch
 * milliseconds.
 */
package com.zalnerex.diamond.remote.message.shop;

import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = "vip")
public class SCVip extends SCBase {
    public long vipExpired;
    public boolean vip;
    public long remain;

    public SCVip() {
    }

    public SCVip(long vipExpired) {
        this.vipExpired = vipExpired;
        final long now = System.currentTimeMillis();
        // Expiry 5000 ms after now gives vip true and remain 5000; expiry at or before now leaves
        // vip false and remain 0.
        vip = now < vipExpired;
        if (vip) {
            remain = vipExpired - now;
        }
    }
}
