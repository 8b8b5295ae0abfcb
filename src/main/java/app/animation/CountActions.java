/*
 * Static factories that take pooled scene2d actions from Actions.action and set them up. They make
 * two kinds: label count-ups and wave-shaped moves. The shorter overloads fall back to linear
 * interpolation, and the count overloads without a format use the plain "%s" format.
 */
package app.animation;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class CountActions {

    public static CountLabelAction count(final int start, final int end, final float duration) {

        return countWith("%s", start, end, duration, Interpolation.linear);
    }

    public static CountLabelAction countFormatted(final String format, final int start, final int end, final float duration) {

        return countWith(format, start, end, duration, Interpolation.linear);
    }

    public static CountLabelAction countWith(final String format, final int start, final int end, final float duration, final Interpolation interpolation) {

        // The instance comes from the libGDX action pool, so each setter below configures it fully
        // before it is returned.
        CountLabelAction action = Actions.action(CountLabelAction.class);
        action.setStart(start);
        action.setFormat(format);
        action.setEnd(end);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    public static WaveMoveAction wave(final float x, final float y, final float amp, final int cycles, final float duration) {

        return waveWith(x, y, amp, cycles, duration, Interpolation.linear);
    }

    public static WaveMoveAction waveWith(final float x, final float y, final float amp, final int cycles, final float duration, final Interpolation interpolation) {

        WaveMoveAction action = Actions.action(WaveMoveAction.class);
        // The point given here is the destination; begin later turns it into a direction and a
        // distance measured from the actor's own position.
        action.setStart(x, y);
        action.setDuration(duration);
        action.setWave(amp, cycles);
        action.setInterpolation(interpolation);
        return action;
    }
}
