/*
 * Builds one Pot per configured pot slot and drives each pot through locked, unlockable, empty,
 * cooking and ready. resetPots rebuilds the pots from the player's saved pot items: owned slots
 * come back as empty, cooking or ready, the first unowned slot becomes unlockable and the rest are
 * locked. act polls the cooking pots every frame and marks a pot ready when its time is up, with a
 * sound and an alert. Pot methods act on player commands, moving materials and currency through
 * the shared PlayerData and saving it. activeCount tracks ready pots and goes down through the
 * game's storeScreen view when a dish is collected.
 */
package game.cooking;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import app.core.Game;

import app.catalog.BaseEntity;
import app.catalog.ConsumableData;
import app.catalog.RecipeData;
import app.context.MainGame;
import app.game.GameData;
import app.game.PlayerData;
import app.ui2.SoundManager;
import app.util.TimeUtils2;

import camp.Alerts;
import app.util.Counter;
import inventory.PotItem;

public class CookingPotsView extends Actor
{

    public CookingPotsView()
    {
        // The list must exist before resetPots, which clears and refills it.
        pots = new Array();
        game = (MainGame)Game.getInstance();
        playerData = game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        resetPots(GameData.getInstance().getPotCount());
        setTouchable(Touchable.disabled);
    }

    public Pot getPot(int potIndex)
    {
        return (Pot)pots.get(potIndex);
    }

    /**
     * Owned pot items beyond newPotCount are ignored, and slots past the owned count get no
     * PotItem.
     */
    public void resetPots(int newPotCount)
    {
        potCount = newPotCount;
        pots.clear();
        activeCount = 0;
        int ownedCount = playerData.pots.size;
        for(int i = 0; i < newPotCount; i++)
        {
            Pot pot = new Pot(i, playerData);
            pot.gemPrice = new Counter(GameData.getInstance().getPotGemPrice(i));
            pot.diamondPrice = new Counter(GameData.getInstance().getPotDiamondPrice(i));
            pots.add(pot);
            if(i < ownedCount)
            {
                PotItem ps = (PotItem)playerData.pots.get(i);
                pot.slot = ps;
                RecipeData recipe = GameData.getInstance().getRecipe(ps.recipeId);
                if(recipe == null)
                {
                    // A saved recipe id with no matching recipe, such as an idle pot, leaves the
                    // slot empty.
                    pot.setState(2);
                    continue;
                }
                // Pots whose time has already passed go straight to ready and count toward
                // activeCount without an alert.
                if(ps.isReady(game, recipe.timeInSeconds))
                {
                    pot.setState(5);
                    activeCount++;
                    pot.recipe = recipe;
                    pot.recipeDef = GameData.getInstance().getConsumable(recipe.targetConsumableId);
                    continue;
                }
                long elapsedSec = ps.getElapsedSeconds(game);
                // Rebuilds the start on the nanosecond clock so that act measures from the real
                // start. Example: 90 s elapsed sets the start 90,000,000,000 ns before now.
                pot.cookStartTime = TimeUtils2.nowNanos() - elapsedSec * 1000000000L;
                // Saved progress decides the state: 0 resumes normal cooking, any other value
                // resumes the sped-up state.
                if(ps.progress == 0.0F)
                {
                    pot.setState(3);
                } else
                {
                    pot.setState(4);
                }
                pot.recipe = recipe;
                pot.recipeDef = GameData.getInstance().getConsumable(recipe.targetConsumableId);
                continue;
            }
            // Only the slot directly after the last owned one can be unlocked.
            if(i == ownedCount)
            {
                pot.setState(1);
                continue;
            }
            pot.setState(0);
        }

    }

    /**
     * Calls finishNow on every pot, but only pots in normal cooking switch to sped-up.
     */
    public void updatePots()
    {
        for(int i = 0; i < potCount; i++)
        {
            Pot pot = getPot(i);
            pot.finishNow();
        }

    }

    public void markUnlockable(int potIndex)
    {
        // An out-of-range index is ignored, so unlocking the last pot marks nothing.
        if(potIndex < pots.size)
        {
            ((Pot)pots.get(potIndex)).setState(1);
        }
    }

    @Override
    public void act(float delta)
    {
        for(int i = 0; i < pots.size; i++)
        {
            Pot pot = (Pot)pots.get(i);
            if(pot.state == 4 || pot.state == 3)
            {
                PotItem ps = pot.slot;
                // The third argument is progress + 1, which is 1.0 for normal cooking and 2.0 once
                // progress has been set to 1 by speeding up, finishNow or VIP.
                if(ps != null && pot.recipe != null && TimeUtils2.isElapsedNanos(pot.cookStartTime, pot.recipe.timeInSeconds, ps.progress + 1.0F))
                {
                    pot.setState(5);
                    activeCount++;
                    SoundManager.getInstance().playSound("sfx_alert_news");
                    Alerts.show(pot);
                }
            }
        }

    }

    public int potCount;
    public int activeCount;
    private Array pots;
    private MainGame game;
    private PlayerData playerData;

    // States: 0 locked, 1 unlockable, 2 empty, 3 cooking, 4 cooking (sped up), 5 ready
    public static class Pot
    {

        /**
         * Returns false unless the pot is ready. Otherwise it clears the pot and its saved slot,
         * sets it empty, grants targetQuantity of the recipe's consumable and lowers the view's
         * activeCount.
         */
        public boolean finishCooking()
        {
            if(state == 5)
            {
                // Quantity and product are read before the recipe reference is cleared on the next
                // lines.
                int count = recipe.targetQuantity;
                BaseEntity ce = GameData.getInstance().getConsumable(recipe.targetConsumableId);
                recipe = null;
                recipeDef = null;
                slot.recipeId = -1;
                slot.setTimes(-1L, 0L);
                slot.progress = 0.0F;
                setState(2);
                playerData.addConsumable(ce.id, count);
                CookingPotsView potsView = game.storeScreen;
                // The count is clamped at zero so a collect without a matching ready transition
                // cannot make it negative.
                if(--potsView.activeCount < 0)
                {
                    potsView.activeCount = 0;
                }
                return true;
            } else
            {
                return false;
            }
        }

        public boolean speedUp()
        {
            // Only a pot in normal cooking can be sped up, and speedUpPrice is checked and spent
            // as the first currency argument with zero of the second.
            if(state == 3 && playerData.canAfford(speedUpPrice.get(), 0))
            {
                game.services.logEvent("cook_speed", "recipe", recipe.id, "diamond", speedUpPrice, "pot", index);
                playerData.spend(speedUpPrice.get(), 0);
                setState(4);
                slot.progress = 1.0F;
                playerData.save();
                return true;
            } else
            {
                return false;
            }
        }

        /**
         * Same state change as speedUp, but free of charge and not logged.
         */
        public boolean finishNow()
        {
            if(state == 3)
            {
                setState(4);
                slot.progress = 1.0F;
                playerData.save();
                return true;
            } else
            {
                return false;
            }
        }

        public boolean startCooking(int recipeId)
        {
            // Cooking starts only in an empty pot. All materials are checked before any are
            // consumed, so a shortage leaves the inventory untouched; materialQuantities is read
            // in parallel with materialIds.
            if(state == 2)
            {
                RecipeData r = GameData.getInstance().getRecipe(recipeId);
                if(r != null)
                {
                    if(r.materialIds != null)
                    {
                        for(int i = 0; i < r.materialIds.length; i++)
                        {
                            int mid = r.materialIds[i];
                            int reqCount = r.materialQuantities[i];
                            if(playerData.getResourceCount(mid) < reqCount)
                            {
                                return false;
                            }
                        }

                    }
                    if(r.materialIds != null)
                    {
                        for(int i = 0; i < r.materialIds.length; i++)
                        {
                            int mid = r.materialIds[i];
                            int reqCount = r.materialQuantities[i];
                            playerData.consumeResource(mid, reqCount);
                        }

                    }
                    recipe = r;
                    recipeDef = GameData.getInstance().getConsumable(recipe.targetConsumableId);
                    // VIP players start directly in the sped-up state with progress 1.
                    setState(playerData.isVip() ? 4 : 3);
                    slot.recipeId = recipeId;
                    // Wall-clock and elapsed-realtime stamps are saved for resetPots to rebuild
                    // elapsed time via isReady and getElapsedSeconds after a reload.
                    slot.setTimes(TimeUtils2.nowMillis(), game.remoteManager.elapsedRealtime());
                    cookStartTime = TimeUtils2.nowNanos();
                    slot.progress = playerData.isVip() ? 1.0F : 0.0F;
                    playerData.save();
                    game.services.logEvent("cook_start", "recipe", recipeId, "pot", index);
                    return true;
                }
            }
            return false;
        }

        /**
         * Every state change also stamps startTime with the current wall-clock millis.
         */
        public void setState(int newState)
        {
            state = newState;
            startTime = TimeUtils2.nowMillis();
        }

        /**
         * Cancels normal or sped-up cooking, refunds every recipe material found in the catalogue,
         * empties the pot and saves.
         */
        public boolean stopCooking()
        {
            if(state == 3 || state == 4)
            {
                if(recipe.materialIds != null)
                {
                    for(int i = 0; i < recipe.materialIds.length; i++)
                    {
                        int count = recipe.materialQuantities[i];
                        int mid = recipe.materialIds[i];
                        BaseEntity resource = GameData.getInstance().getMaterial(mid);
                        if(resource != null)
                        {
                            playerData.addResource(resource.id, count);
                        }
                    }

                }
                game.services.logEvent("cook_stop", "recipe", recipe.id, "pot", index);
                slot.recipeId = -1;
                slot.setTimes(-1L, 0L);
                setState(2);
                playerData.save();
                return true;
            } else
            {
                return false;
            }
        }

        public boolean unlockPot()
        {
            // Unlocking spends both prices, appends a new idle PotItem to the player's pots,
            // empties this pot and makes the next slot unlockable.
            if(state == 1 && playerData.canAfford(gemPrice.get(), diamondPrice.get()))
            {
                playerData.spend(gemPrice.get(), diamondPrice.get());
                PotItem newPot = new PotItem();
                newPot.recipeId = -1;
                playerData.pots.add(newPot);
                playerData.save();
                slot = newPot;
                setState(2);
                game.storeScreen.markUnlockable(index + 1);
                game.services.logEvent("cook_unlock", "potIndex", index, "diamond", gemPrice, "gem", diamondPrice);
                return true;
            } else
            {
                return false;
            }
        }

        public int state;
        public Counter speedUpPrice;
        public Counter gemPrice;
        public Counter diamondPrice;
        public PotItem slot;
        public RecipeData recipe;
        public ConsumableData recipeDef;
        private PlayerData playerData;
        private MainGame game;
        /**
         * Millis of the last setState call.
         */
        public long startTime;
        /**
         * Nanosecond timestamp of the cooking start, compared against the recipe time in act.
         */
        public long cookStartTime;
        private int index;

        public Pot(int potIndex, PlayerData player)
        {
            index = potIndex;
            playerData = player;
            speedUpPrice = new Counter(GameData.getInstance().getSpeedUpPrice());
            game = (MainGame)Game.getInstance();
        }
    }

}
