/*
 * Sets one color on an actor and, depth first, on every descendant reached through Group children,
 * so a whole scene2d subtree gets the same tint.
 */
package app.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

public class ActorColors {

    public static void tintRecursively(Color color, Actor actor) {

        actor.setColor(color);

        if (actor instanceof Group) {
            Array<Actor> children = ((Group) actor).getChildren();

            for (int i = 0, n = children.size; i < n; i++) {
                Actor child = children.get(i);
                tintRecursively(color, child);
            }
        }
    }
}
