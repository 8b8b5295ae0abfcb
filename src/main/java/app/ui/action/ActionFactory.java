package app.ui.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.ui.Spotlight;

public class ActionFactory {

    public static Spotlight.SpotlightAction fadeTo(float circleRadius, float duration) {
        return fadeTo(circleRadius, duration, null);
    }

    public static Spotlight.SpotlightAction fadeTo(float circleRadius, float duration, Interpolation interpolation) {
        // Actions.action obtains the action from a pool, so it goes back to that pool when
        // finished.
        Spotlight.SpotlightAction action = Actions.action(Spotlight.SpotlightAction.class);
        action.setDuration(duration);
        // A null interpolation makes the progress linear.
        action.setInterpolation(interpolation);
        action.setCircleRadius(circleRadius);
        return action;
    }
    /**
     * Types out the given text on a label, from startIndex to endIndex.
     */
    public static TypewriterAction typewrite (String text, int startIndex, int endIndex, float duration) {
        return typewrite(text, startIndex, endIndex, duration, null);
    }

    /**
     * Types out the given text on a label, from startIndex to endIndex, using the given interpolation.
     */
    public static TypewriterAction typewrite (String text, int startIndex, int endIndex, float duration, Interpolation interpolation) {
        // The text must be set before the action begins, because begin() writes it into the label.
        TypewriterAction action = Actions.action(TypewriterAction.class);
        action.setDuration(duration);
        action.setText(text);
        action.setInterpolation(interpolation);
        action.setStart(startIndex);
        action.setEnd(endIndex);
        return action;
    }
}
