/*
 * For "show_promotion_banner": a PromotionPackage with its remaining time, an okText string and a
 * placement type.
 */
package com.zalnerex.diamond.remote.message.reward;

import com.zalnerex.diamond.remote.data.PromotionPackage;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.message.game.SCBase;

@Event(name = "show_promotion_banner")
public class SCShowPromotionBanner extends SCBase {
    public static final int TYPE_MENU = 0;
    public static final int TYPE_ANYWHERE = 1;
    public long timeRemain;
    /**
     * Left unset, type is 0, equal to TYPE_MENU.
     */
    public int type;
    public PromotionPackage promotionPackage;
    public String okText;
}
