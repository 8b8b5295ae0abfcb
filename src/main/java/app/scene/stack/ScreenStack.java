/*
 * Manages app screens as actors inside one WidgetGroup that fills the stage, with a navigation
 * history. get creates and caches one instance per class, navigate pushes and shows it, and goBack
 * pops to the previous entry. A Transition animates each switch and is what takes the old screen
 * out of the container. Screens implementing ScreenLifecycle get hide and show calls around each
 * switch.
 */
package app.scene.stack;

import app.core.Game;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import java.lang.reflect.Constructor;

public class ScreenStack {

	private WidgetGroup container;

	/**
	 * Cache of screen instances keyed by class, so each class has one actor that is reused on
	 * every visit.
	 */
	private ObjectMap instances;

	private Array stack;

	private Game context;

	public ScreenStack(Game context) {
		this.container = new WidgetGroup();
		this.instances = new ObjectMap();
		this.stack = new Array();

		this.context = context;
	}

	private void hideActor(Actor actor) {
		if (actor instanceof ScreenLifecycle) {
			((ScreenLifecycle) actor).hide();
		}
	}

	/**
	 * Adds the screen to the container and resets what an earlier transition may have left:
	 * running actions, position, scale, tint and alpha, rotation and size. The size is copied from
	 * the container, so screens shown before attach take its size at that time. goBack passes add
	 * false because the screen is already on the stack.
	 */
	@SuppressWarnings("unchecked")
	private void showActor(Actor actor, boolean add) {
		if (add)
			stack.add(actor);

		container.addActor(actor);

		actor.clearActions();

		actor.setPosition(0, 0);
		actor.setScale(1f);
		actor.setColor(Color.WHITE);
		actor.setRotation(0);
		actor.setSize(container.getWidth(), container.getHeight());

		if (actor instanceof Layout) {
			Layout layout = (Layout) actor;

			layout.setFillParent(true);
			layout.validate();
			layout.invalidate();
		}

		if (actor instanceof ScreenLifecycle) {
			((ScreenLifecycle) actor).show();
		}

		String name = actor.getName();
		if (name == null) {
			name = actor.getClass().getSimpleName();
		}

		context.services.logScreen(name);
	}

	// Removes earlier occurrences of the top screen from the stack.
	private void trimStack() {
		// Because the cached instance is reused, navigating to a screen already in the history
		// pushes the same actor again. len shrinks with each removal so the top entry at the end
		// is never compared with itself.
		if (stack.size >= 2) {
			Actor top = (Actor) stack.get(stack.size - 1);
			for (int i = 0, len = stack.size - 1; i < len; i++) {
				if (stack.get(i) == top) {
					stack.removeIndex(i);
					len--;
				}
			}
		}
	}

	public void goBack() {
		goBack(Transitions.fadeTransition);
	}

	public void goBack(Transition transition) {
		// With one screen or none, back goes to the game's onRootBack and the stack is left
		// unchanged.
		if (stack.size <= 1) {
			context.onRootBack();
		} else {
			Actor oldScreen = (Actor) stack.pop();

			hideActor(oldScreen);

			Actor newScreen = (Actor) stack.peek();

			showActor(newScreen, false);

			// The transition receives the popped screen so it can animate and detach it, since
			// showActor only adds.
			transition.onSwitch(newScreen, oldScreen);
		}
	}

	public <T> T get(Class<T> clazz) {

		if (context == null)
			return null;

		try {
			if (!instances.containsKey(clazz)) {
				Actor actor;
				try {
					// Tries a constructor taking the Game first and falls back to the no-argument
					// one on any failure. If both fail, the exception is reported, nothing is
					// cached and null is returned.
					Constructor c = clazz.getConstructor(Game.class);
					actor = (Actor) c.newInstance(context);
				} catch (Exception exc) {
					actor = (Actor) clazz.newInstance();
				}

				instances.put(clazz, actor);
			}
		} catch (Exception e) {
			context.services.reportException(e);
			e.printStackTrace();
		}

		return (T) instances.get(clazz);
	}

	public Actor getCurrentScreen() {
		if (stack.size > 0)
			return (Actor) stack.peek();
		else
			return null;
	}

	public void attach() {
		context.stage.addActor(container);

		container.setFillParent(true);
		container.setSize(context.stage.getWidth(), context.stage.getHeight());
	}

	public <T> T show(Class<T> clazz) {
		return navigate(clazz, Transitions.fadeTransition);
	}

	public <T> T navigate(Class<T> clazz, Transition transition) {
		Actor newScreen = (Actor) get(clazz);
		if (newScreen == null)
			return null;

		Actor oldScreen = null;
		if (stack.size > 0) {
			oldScreen = (Actor) stack.peek();

			// Navigating to the screen already on top does nothing: no push, no show call and no
			// transition.
			if (oldScreen != null && oldScreen == newScreen) {
				return (T) newScreen;
			}

			hideActor(oldScreen);
		}

		showActor(newScreen, true);
		trimStack();

		// oldScreen is null on the first navigation, and the built-in transitions check for that.
		transition.onSwitch(newScreen, oldScreen);

		return (T) newScreen;
	}
}
