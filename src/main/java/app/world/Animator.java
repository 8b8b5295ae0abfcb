package app.world;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;

import app.ui2.Ordered;

/**
 * A draw layer of the level: one per object layer of the map, plus the root layer for popups.
 * Views attached through attach are kept in the order their Ordered.getOrder() gives, lowest
 * drawn first; other actors count as order 0.
 */
public class Animator extends Group {

    /** Adds the actor after every child whose order is not greater than its own. */
    public void attach(Actor actor) {
        int order = orderOf(actor);
        SnapshotArray<Actor> children = getChildren();
        for (int i = 0; i < children.size; i++) {
            if (orderOf(children.get(i)) > order) {
                addActorAt(i, actor);
                return;
            }
        }
        addActor(actor);
    }

    private static int orderOf(Actor actor) {
        return actor instanceof Ordered ? ((Ordered) actor).getOrder() : 0;
    }
}
