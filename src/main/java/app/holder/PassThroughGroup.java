package app.holder;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.scene.stack.AnchorWidgetGroup;

/**
 * A group that fills its parent and lets only its children receive touch events; the group itself does not capture any
 * touch events.
 */
public class PassThroughGroup extends AnchorWidgetGroup {
	public PassThroughGroup() {
		setFillParent(true);
		// Touches on the group's empty area fall through to actors behind it.
		setTouchable(Touchable.childrenOnly);
		setTransform(false);
	}
}
