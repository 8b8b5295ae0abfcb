/*
 * Describes a promotion for "show_promotion": display mode, price text, discount, notice, int
 * items, product id, wait time and a ViewInfo.
 */
package com.zalnerex.diamond.remote.message.reward;

import com.zalnerex.diamond.remote.data.ViewInfo;
import com.zalnerex.diamond.remote.event.Event;

@Event(name = "show_promotion")
public class SCShowPromotion {
    public String identifier;
    public static final int HIDE = 0;
    public static final int SHOW = 1;
    public static final int SHOW_NOW = 2;
    /**
     * Defaults to 0, the value of HIDE, when nothing sets it.
     */
    public int show;
    public String priceText;
    public float discount;
    public String notice;
    public int[] items;
    public boolean shadow;
    public String productId;
    public long waitTime;
    public ViewInfo viewInfo;
}
