/*
 * The WidgetGroup counterpart of AnchorGroup: it holds the Game singleton and hands out pooled
 * AlignmentBuilders.
 */
package app.scene.stack;

import app.core.Game;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public class AnchorWidgetGroup extends WidgetGroup {

	protected Game context;

	public AnchorWidgetGroup() {
		super();

		context = Game.getInstance();
	}

	/** The game, as the given subclass of Game. */
	public <T> T context(Class<T> type) {
		return type.cast(context);
	}

	/**
	 * The builder captures getStage() at call time, which is null until this group is added to a
	 * stage.
	 */
	public AlignmentBuilder align(Actor actor) {
		AlignmentBuilder builder = AlignmentBuilder.obtain(actor, getStage());

		return builder;
	}
}
