/*
 * IntAction that writes its interpolated integer into a Label through a format string. It plays a
 * counting sound whenever the shown value changes from one frame to the next.
 */
package app.animation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.IntAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.ui2.SoundManager;
import app.util.TextUtils2;

public class CountLabelAction extends IntAction {

    private String format = "%s";

    public void setFormat(final String format) {

        this.format = format;
    }

    @Override
    public void setActor(Actor actor) {

        super.setActor(actor);
        // The start value is shown as soon as the action is attached. The formatted count is
        // passed twice, so a format can place it in two positions.
        if (actor != null && actor instanceof Label) {

            String whole = TextUtils2.formatCount(getStart());
            ((Label) actor).setText(String.format(format, whole, whole));
        }
    }

    @Override
    protected void update(float percent) {

        // The value from before super.update is kept so a change can be detected; the sound fires
        // at most once per frame, and only on frames where the integer moves.
        int value = getValue();
        super.update(percent);
        Label label = (Label) getActor();
        int now = getValue();

        String whole = TextUtils2.formatCount(now);
        label.setText(String.format(format, whole, whole));

        if (now != value) {
            SoundManager.getInstance().playSound("sfx_countpoint");
        }
    }
}
