package game.ui;

import app.context.MainGame;
import app.core.Game;
import app.pool.Poolable;
import app.ui.LocalizedLabel;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

/**
 * Message echoed at the top.
 */
public class Toast2 extends LocalizedLabel implements Poolable {
	/**
	 * Internal pool.
	 */
	private Pool pool = null;

	/**
	 * Obtained from pool.
	 */
	@Override
	public void onObtained(Pool pool) {
		// Remembers the pool so that remove() can hand this toast back to it.
		this.pool = pool;
	}

	/**
	 * Remove itself and return it to the pool.
	 */
	@Override
	public boolean remove() {
		// A successful removal frees the toast once. Clearing the pool reference stops a second
		// remove() from freeing it twice.
		boolean result = super.remove();
		if (result && pool != null) {
			pool.free(this);
			pool = null;
		}
		return result;
	}

	@Override
	public float getPrefWidth() {
		// The toast is never narrower than its background's minimum width, even for short text.
		float result = super.getPrefWidth();
		Drawable d = getStyle().background;
		if (d != null) {
			return Math.max(d.getMinWidth(), result);
		}
		return result;
	}

	/**
	 * Get Preferred Height including minimum background height.
	 */
	@Override
	public float getPrefHeight() {
		float result = super.getPrefHeight();
		Drawable d = getStyle().background;
		if (d != null) {
			return Math.max(d.getMinHeight(), result);
		}
		return result;
	}

	/**
	 * Construct an empty toast.
	 */
	public Toast2() {
		// Starts with empty text so a pooled toast can be reused with any text later.
		super("", ((MainGame) Game.getInstance()).atlas, "common/toast");
	}

	/**
	 * Construct a toast with the given text.
	 */
	public Toast2(String text) {
		super(text, ((MainGame) Game.getInstance()).atlas, "common/toast");
	}
	/**
	 * Displays a formatted toast on the toast layer.
	 *
	 * @param text    the key to the text
	 * @param formats optional formatting values
	 * @return the constructed toast
	 */
	public static Toast2 showFormatted(String text, Object... formats) {
		MainGame game = (MainGame)Game.getInstance();
		Toast2 toast = game.pools.obtain(Toast2.class);
		// Wrap is turned off before pack() so the packed width is the single-line text width.
		toast.setWrap(false);
		toast.setAlignment(Align.center);

		toast.setKey(text);
		toast.setFormatArgs(formats);
		toast.pack();
		// Text wider than the layer minus 30 on each side wraps at that width, and the height is
		// recomputed for the wrapped lines. The width is always layer width minus 60, so on a 720
		// layer the toast is 660 wide at x 30.
		if (toast.getWidth() > game.toastLayer.getWidth() - 60) {
			toast.setWrap(true);
			toast.setWidth(game.toastLayer.getWidth() - 60);
			toast.setHeight(toast.getPrefHeight());
		} else {
			toast.setWidth(game.toastLayer.getWidth() - 60);
		}

		// A y equal to the layer height puts the bottom edge at the top, so the toast starts out
		// of view.
		toast.setPosition((game.toastLayer.getWidth() - toast.getWidth()) / 2, game.toastLayer.getHeight());
		// A toast reused from the pool may still carry its old slide actions.
		toast.clearActions();
		// Slides down by its height plus 30 plus the bottom margin, waits 2 seconds, slides back
		// up, then removeActor calls remove(), which returns the toast to the pool.
		toast.addAction(Actions.sequence(
				Actions.moveBy(0, -toast.getPrefHeight() - 30 - game.stage.bottomInset, 0.3f),
				Actions.delay(2,
						Actions.moveTo(toast.getX(), game.toastLayer.getHeight(), 0.3f)
				),
				Actions.removeActor()
		));

		game.toastLayer.addActor(toast);

		return toast;
	}

	/** Displays the given text at the top edge of the toast layer.
	 * @param text the text
	 * @return the label shown*/
	public static Toast2 showText(String text) {
		MainGame game = (MainGame)Game.getInstance();

		Toast2 toast = game.pools.obtain(Toast2.class);
		toast.setWrap(false);
		toast.setAlignment(Align.center);

		// Same as showFormatted, but shows literal text rather than a localized key.
		toast.setText(text);
		toast.pack();
		if (toast.getWidth() > game.toastLayer.getWidth() - 60) {
			toast.setWrap(true);
			toast.setWidth(game.toastLayer.getWidth() - 60);
			toast.setHeight(toast.getPrefHeight());
		} else {
			toast.setWidth(game.toastLayer.getWidth() - 60);
		}

		toast.setPosition((game.toastLayer.getWidth() - toast.getWidth()) / 2, game.toastLayer.getHeight());
		toast.clearActions();
		toast.addAction(Actions.sequence(
				Actions.moveBy(0, -toast.getPrefHeight() - 30 - game.stage.bottomInset, 0.3f),
				Actions.delay(2,
						Actions.moveTo(toast.getX(), game.toastLayer.getHeight(), 0.3f)
				),
				Actions.removeActor()
		));

		game.toastLayer.addActor(toast);

		return toast;
	}
}
