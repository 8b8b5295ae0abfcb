/*
 * Shows the player's experience within the current level as an animated count bar. Each validate
 * reads levelExp and that level's requirement from the config, so the bar follows the player data
 * without explicit update calls.
 */
package app.dialogs;

import app.game.PlayerData;
import game.ui.CountBar;
import gameconfig.ExpConfig;

public class EnergyMeter extends CountBar {
    private PlayerData player = game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
    private ExpConfig levelsData;

    public EnergyMeter(ExpConfig levelsData, String bar, String bar1) {
        super(bar, bar1, "label/medium-stroke");
        this.levelsData = levelsData;
        setAnimated(true);
    }

    @Override
    public void validate() {
        setValueAndMax(player.levelExp.get(), levelsData.getLevelExp(player.level.get()));
        super.validate();
    }
}
