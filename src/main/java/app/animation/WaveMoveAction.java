/*
 * TemporalAction that moves an actor in a straight line toward a point while hopping sideways
 * along sine arches whose height shrinks linearly to zero. begin turns the destination into a
 * distance along a rotated axis. update computes the full offset for the current percent and
 * applies only the change since the last frame through moveBy.
 */
package app.animation;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class WaveMoveAction extends TemporalAction {

    private float startX, startY;
    private float startAngle;
    private int cycles = 5;
    private float amplitude;
    private Vector2 offset = new Vector2();
    private float lastX, lastY;

    public void setWave(final float amplitude, final int cycles) {

        this.cycles = cycles;
        this.amplitude = amplitude;
    }

    public void setStart(final float x, final float y) {
        startX = x;
        startY = y;
    }

    @Override
    protected void begin() {
        super.begin();

        // lastX and lastY hold the offset already applied, so each run starts its deltas from
        // zero.
        lastX = lastY = 0;

        Actor target = getActor();
        offset.set(startX, startY);
        offset.sub(target.getX(), target.getY());
        // Rotating by minus this angle puts the destination on the local x axis; startX is then
        // replaced by that distance to travel.
        startAngle = offset.angle();
        offset.rotate(-startAngle);
        startX = offset.x;
    }

    @Override
    protected void update(final float percent) {

        // Move along the target direction while bouncing on a decaying sine wave
        float ratio = 1f/cycles;
        // per is the progress within the current arch, in [0,1). With cycles 5, ratio is 0.2, and
        // percent 0.3 gives (0.3 - 0.2) / 0.2 = 0.5, the top of the second arch.
        float per = (percent - MathUtils.floor(percent / ratio) * ratio)/ratio;
        float x = startX * percent;
        // Height fades with 1 - percent, and sinDeg over 0..180 keeps every arch on the same side
        // of the path.
        float y = amplitude * (1 - percent) * MathUtils.sinDeg(per * 180f);
        offset.set(x, y);
        offset.rotate(startAngle);
        x = offset.x;
        y = offset.y;

        getTarget().moveBy(x - lastX, y - lastY);

        lastX = x;
        lastY = y;
    }
}
