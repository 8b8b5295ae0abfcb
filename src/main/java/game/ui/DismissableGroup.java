package game.ui;

import app.context.MainGame;
import app.pool.Poolable;
import app.scene.stack.AnchorWidgetGroup;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;

/**
 * A group which has a darkened background image and tapping on it (unless the dismissable property is set to false) dismisses the whole group.
 */
public class DismissableGroup extends AnchorWidgetGroup implements Poolable {
	/** The parent pool to return the object after dismissal. */
	private Pool pool;
	/** The dismissable state, controlled by {@link #setDismissable(boolean)}. */
	private boolean dismissable;
	/** The image to cover the entire level screen. */
	private Image shadow;
	/**
	 * Constructor.
	 * @param name the name
	 * @param dismissable is the group dismissable by just clicking outside?
	 */
	public DismissableGroup(String name, boolean dismissable) {
		super();
		
		setName(name);
		this.dismissable = dismissable;
		
		// The shadow is added first, so content added later is drawn above it and receives hits
		// first. Clicks on the shadow are outside the content.
		shadow = new Image(((MainGame)context).atlas, "common/dialog-shadow");
		addActor(shadow);
		shadow.setName("dialog/" + name + "/dismiss");
		
		// The group and the shadow fill the parent so that every tap outside the content lands on
		// the shadow.
		setFillParent(true);
		shadow.setFillParent(true);
		
		shadow.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				// The flag is read at click time, so setDismissable takes effect immediately.
				if (DismissableGroup.this.dismissable) {
					onDismiss();
				}
			}
		});
	}
	/**
	 * Invoked when the attempt to close the dialog was successful by clicking outside.
	 */
	protected void onDismiss() {
		
	}
	/**
	 * Set the dismissable state.
	 * @param value is dismissable?
	 */
	public void setDismissable(boolean value) {
		dismissable = value;
	}
	/**
	 * Adds itself to the given parent.
	 * @param parent the parent group
	 */
	public void addTo(Group parent) {
		parent.addActor(this);
	}
	/**
	 * Removes itself from the group and returns itself to the pool.
	 */
	@Override
	public boolean remove() {
		boolean result = super.remove();
		if (result) {
			if (pool != null) {
				// Clearing the pool reference stops a second remove() from freeing the group
				// twice.
				pool.free(this);
				pool = null;
			}
		}
		return result;
	}
	/**
	 * Add itself to the level screen.
	 */
	public void show() {
		// show() always targets the level screen. Use addTo for any other parent.
		addTo(((MainGame)context).levelScreen);
	}
	@Override
	public void onObtained(Pool pool) {
		this.pool = pool;
	}
}
