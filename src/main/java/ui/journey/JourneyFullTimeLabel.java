/*
 * Label that counts down to when energy reaches its maximum, shown as a time or "--:--:--".
 * remainingSeconds caches max energy, regen rate and energy, and recomputes a deadline only when
 * one of them changes, so between changes the count runs against that fixed deadline. validate
 * passes the result through a Cooldown and reformats only when its update returns true.
 */
package ui.journey;

import com.badlogic.gdx.math.MathUtils;

import app.context.MainGame;
import app.core.Game;
import app.ui.LocalizedLabel;
import app.util.TextUtils2;
import app.util.TimeUtils2;
import app.value.Cooldown;

public class JourneyFullTimeLabel extends LocalizedLabel {

    private MainGame player = (MainGame)Game.getInstance();
    /**
     * Deadline from the last recompute; it is left unchanged while energy is full or regen is
     * zero.
     */
    private long fullTimeMillis;
    private int lastMaxEnergy;
    private int lastRegenRate;
    private int lastEnergy;
    private Cooldown refreshThrottle = new Cooldown(-1);

    public JourneyFullTimeLabel() {
        super("journey/energy-full-time", ((MainGame)Game.getInstance()).atlas, "label/medium-stroke");

        setFormatArgs("--:--:--");
    }

    // -1 right after a change when energy is already full or does not regenerate, 0 when full or not regenerating otherwise
    public int remainingSeconds() {
        // Update full time millis if a value changes
        if (lastMaxEnergy != player.overlay.maxEnergy.get()
                || lastRegenRate != player.overlay.regenRate.get()
                || lastEnergy != player.overlay.energy.get()) {

            lastMaxEnergy = player.overlay.maxEnergy.get();
            lastRegenRate = player.overlay.regenRate.get();
            lastEnergy = player.overlay.energy.get();

            // The cached values are stored before this return, so the next call skips the
            // recompute and returns 0 from the check below.
            if (lastEnergy >= lastMaxEnergy) {
                return -1;
            }

            int energyDiff = lastMaxEnergy - lastEnergy;
            // The rate is per hour. For example, max 100, energy 40 and rate 120 give 60 / (120 /
            // 3600) = 1800 seconds.
            float energyPerSeconds = lastRegenRate / 3600f;
            if (energyPerSeconds == 0)
                return -1;

            float seconds = energyDiff / energyPerSeconds;
            fullTimeMillis = TimeUtils2.deadlineMillis(seconds);
        }

        if (lastEnergy >= lastMaxEnergy || lastRegenRate == 0)
            return 0;

        // Calculate the timer
        int seconds = MathUtils.round(TimeUtils2.secondsBetween(fullTimeMillis, TimeUtils2.nowMillis()));
        // A passed deadline is clamped to 0, so the label shows the placeholder rather than a
        // negative time.
        if (seconds <= 0)
            seconds = 0;

        return seconds;
    }

    @Override
    public void validate() {
        if (refreshThrottle.update(remainingSeconds())) {
            int remaining = refreshThrottle.get();
            // Results of -1 and 0 both show the placeholder.
            if (remaining <= 0) {
                setFormatArgs("--:--:--");
            } else {
                setFormatArgs(TextUtils2.formatTime(remaining));
            }
        }

        super.validate();
    }
}
