package camp;

import game.cooking.CookingPotsView;
import game.ui.Toast2;

/**
 * Tells the player that a pot has finished cooking.
 */
public class Alerts {
    public static void show(CookingPotsView.Pot pot) {
        Toast2.showFormatted("message/dish-ready", pot.recipeDef != null ? pot.recipeDef.name : "");
    }
}
