package hud;

import app.context.MainGame;
import app.game.PlayerData;
import app.util.Counter;
import app.util.TimeUtils2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The player's energy, kept on the stage. Levels spend and refill it, and it comes back by
 * regenRate points an hour up to maxEnergy while the game runs; the time spent away is credited
 * by the server's sync (SplashScreen, SyncScreen). The energy bars show its counters; the value
 * is saved in PlayerData.
 */
public class Overlay extends Actor {
    public final Counter energy = new Counter();
    public final Counter maxEnergy = new Counter();
    /** Energy regained per hour. */
    public final Counter regenRate = new Counter();

    private final MainGame game;
    /** Wall-clock time up to which regeneration is credited; 0 until setUp. */
    private long regenTime;

    public Overlay(MainGame game) {
        this.game = game;
    }

    private PlayerData player() {
        return game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
    }

    /** Starts from the saved energy, once the catalogue and the save are loaded. */
    public void setUp() {
        regenTime = TimeUtils2.nowMillis();
        refresh();
    }

    /** Capacity and rate follow the character and the equipment worn. */
    private void refresh() {
        PlayerData player = player();
        energy.set(player.energy.get());
        maxEnergy.set(player.getSlotAttack());
        regenRate.set(player.getSlotDefense());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (regenTime != 0) regenerate();
    }

    private void regenerate() {
        refresh();
        long now = TimeUtils2.nowMillis();
        if (energy.get() >= maxEnergy.get() || regenRate.get() <= 0) {
            regenTime = now;
            return;
        }
        long perPoint = Math.max(1L, 3600000L / regenRate.get());
        int points = (int) ((now - regenTime) / perPoint);
        if (points > 0) {
            regenTime += points * perPoint;
            updateEnergy(Math.min(maxEnergy.get(), energy.get() + points));
        }
    }

    /**
     * Credits the time away the server measured (timeDiff, in ms) at the regeneration rate, up to
     * maxEnergy, as SyncScreen does for a restored save. lastClientTime is not needed for it.
     */
    public void sync(long lastClientTime, long timeDiff) {
        refresh();
        if (timeDiff <= 0 || energy.get() >= maxEnergy.get()) return;
        int gained = MathUtils.round(timeDiff / 1000f * regenRate.get() / 3600f);
        updateEnergy(Math.min(maxEnergy.get(), energy.get() + gained));
    }

    /** Adds change (negative to spend); food may take the energy above maxEnergy. */
    public void changeEnergy(int change) {
        updateEnergy(energy.get() + change);
    }

    public void updateEnergy(int value) {
        player().setEnergy(value);
        energy.set(value);
    }

    /** Credits the regeneration up to the pause. */
    public void pause() {
        if (regenTime != 0) regenerate();
    }

    /** The time away is not counted here: the server's sync credits it. */
    public void resume() {
        if (regenTime != 0) regenTime = TimeUtils2.nowMillis();
    }
}
