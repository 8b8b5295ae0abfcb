/*
 * A Group that keeps the Game singleton as context and hands out pooled AlignmentBuilders for
 * laying out actors.
 */
package app.scene.stack;

import app.core.Game;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class AnchorGroup extends Group {

	protected Game context;

	public AnchorGroup() {
		super();

		context = Game.getInstance();
	}

	/** The game, as the given subclass of Game. */
	public <T> T context(Class<T> type) {
		return type.cast(context);
	}

	/**
	 * The builder captures getStage() now, which is null until this group is on a stage.
	 */
	public AlignmentBuilder align(Actor actor) {
		AlignmentBuilder builder = AlignmentBuilder.obtain(actor, getStage());

		return builder;
	}
}
