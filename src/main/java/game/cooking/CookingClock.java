/*
 * Runs a repeating shop-reset timer. The start of the current interval is stored in player data,
 * and when an interval ends the player's shop consumables are rebuilt from the game catalogue.
 * sync runs at construction: with no stored time it resets now and starts a fresh interval.
 * Otherwise it moves the stored start forward by the whole intervals already passed, resetting
 * once if any passed. act checks each frame and resets when the end time is reached.
 */
package game.cooking;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.core.Game;

import app.catalog.ShopItemData;
import app.context.MainGame;
import app.game.GameData;
import app.game.PlayerData;
import app.util.TimeUtils2;

import java.util.Iterator;

public class CookingClock extends Actor
{

    public CookingClock()
    {
        MainGame game = (MainGame)Game.getInstance();
        setTouchable(Touchable.disabled);
        playerData = game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        sync();
    }

    public void sync()
    {
        nextTime = playerData.lastResetShop;
        if(nextTime == 0L)
        {
            reset(false, true);
        } else
        {
            intervalSeconds = GameData.getInstance().getResetShopDelay();
            long currentTime = TimeUtils2.nowMillis();
            // Number of whole reset intervals that passed since the last reset
            int periods;
            if(currentTime >= nextTime)
            {
                // Example: a 3600 s interval with 9000 s elapsed gives 2.5, which floors to 2
                // periods.
                periods = MathUtils.floor((float)(currentTime - nextTime) / 1000F / (float)intervalSeconds);
            } else
            {
                // A device clock behind the stored time counts as no elapsed periods.
                periods = 0;
            }
            if(periods > 0)
            {
                reset(false, false);
            }
            // Stepping by whole intervals keeps the schedule on the original grid. In the example
            // the start moves 7200 s forward and the end lands 10800 s after the old start.
            nextTime += periods * intervalSeconds * 1000L;
            endTime = nextTime + intervalSeconds * 1000L;
            playerData.setLastResetShop(nextTime);
        }
    }

    public void reset(boolean byGame, boolean useDelay)
    {
        if(useDelay)
        {
            nextTime = TimeUtils2.nowMillis();
            intervalSeconds = GameData.getInstance().getResetShopDelay();
            endTime = nextTime + intervalSeconds * 1000;
            playerData.setLastResetShop(nextTime);
        }
        playerData.shopConsumables.clear();
        ShopItemData sid;
        // The sold count is reset on each catalogue entry and a copy is then added in the update
        // clause, so the player list starts with nothing sold.
        for(Iterator iterator = GameData.getInstance().getShopConsumables().iterator(); iterator.hasNext(); playerData.shopConsumables.add(sid.copy()))
        {
            sid = (ShopItemData)iterator.next();
            sid.itemSold.set(0);
        }

        playerData.save();
    }

    @Override
    public void act(float delta)
    {
        // Reached once per frame; reset(true, true) restarts the interval from now, so the next
        // reset is a full interval later.
        if(TimeUtils2.nowMillis() >= endTime)
        {
            reset(true, true);
        }
    }

    public long nextTime;
    public int intervalSeconds;
    private long endTime;
    private PlayerData playerData;
}
