package game.ui;

import app.context.MainGame;
import app.ui.LocalizedLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;

/**
 * A centered scroll group which can be dismissed via clicking outside it or clicking on the close button.
 */
public class Dialog extends DismissableGroup {
    /** Content pane. */
    protected PooledActor content;
    /** The scroll pane holding the content. */
    protected ScrollPane scrollPane;
    /** Title label. */
    protected LocalizedLabel title;
	/** The left side actor. */
	public Actor leftActor;
	/** The right side actor. */
	public Actor rightActor;
	/** The close button. */
	public Button closeButton;
	/** Is the dialog opened? */
	private boolean opened;
	/** Is the dialog closing? */
	private boolean closing;
	/** Scroll pane offset from the top edge. */
	private float contentOffset = 0;
	
	/**
	 * The runnable used to set the opened status to true
	 * after the open animation.
	 */
	private Runnable openedCallback = new Runnable() {
		// Runs at the end of the fade-in, so isOpened() is false while the dialog is animating in.
		@Override
		public void run() {
			opened = true;
		}
	};
    
    /**
     * Constructor. Initializes the image and the label.
     * @param name the caption or the dialog name
     * @param dismissable is the dialog dismissable by clicking outside?
     */
    public Dialog(String name, boolean dismissable) {
    	this(name, dismissable, "dialog");
    }
    /**
     * Constructor. Initializes the image and the label.
     * @param name the caption or the dialog name
     * @param dismissable is the dialog dismissable by clicking outside?
     * @param boxStyle the box style
     */
    public Dialog(String name, boolean dismissable, String boxStyle) {
    	super(name, dismissable);
        content = new PooledActor();
        content.padBottom(10);
        
        // The dialog's own preferred size is taken from this pane.
        scrollPane = new ScrollPane(content, ((MainGame)context).atlas, boxStyle);
    	addActor(scrollPane);
    	
    	title = new LocalizedLabel("", ((MainGame)context).atlas, "label/title-stroke");
    	title.setAlignment(Align.center);
    	addActor(title);

	    closeButton = new Button(((MainGame) context).atlas, "button/close");
	    // Square close button, sized from its drawable's height.
	    closeButton.setSize(closeButton.getHeight(), closeButton.getHeight());
    	addActor(closeButton);
    	closeButton.addListener(new ClickSoundListener() {
    		@Override
    		public void onClick(InputEvent event, float x, float y) {
    			super.onClick(event, x, y);
    			onCloseClicked();
    		}
    	});
    	// The dialog name goes into the actor names so the close button can be found by name.
    	closeButton.setName("dialog/" + name + "/close");

	    // Default offset of 50. setContentOffset adds half the top margin to it.
	    setContentOffset(50f);
    	
	    // The close button is shown only for dismissable dialogs, and setDismissable keeps this in
	    // sync.
	    closeButton.setVisible(dismissable);
    }
	/**
	 * Action when the left button is clicked.
	 */
	protected void onLeftActorClicked() {
		
	}
	/**
	 * Action if the right actor is clicked.
	 */
	protected void onRightActorClicked() {
		
	}
	/**
	 * Set the right actor.
	 * @param actor the actor
	 */
	public void setRightActor(Actor actor) {
		rightActor = actor;
	    // Prefixing with the dialog name keeps actor names unique per dialog. Each call adds
	    // another click listener to the actor it is given.
	    rightActor.setName(getName() + '/' + actor.getName());
		addActor(rightActor);
		rightActor.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				onRightActorClicked();
			}
		});
	}
	/**
	 * Set the offset from the edge.
	 * @param value the offset amount
	 */
	public void setContentOffset(float value) {
		// Half the stage's top inset is added. A value of 50 with a top inset of 40 gives
		// 70.
		contentOffset = value + ((MainGame)context).stage.topInset / 2f;
	}
	/**
	 * Set the leftActor of the dialog.
	 * @param actor the actor to set
	 */
	public void setLeftActor(Actor actor) {
		leftActor = actor;
		leftActor.setName(getName() + '/' + actor.getName());
		addActor(leftActor);
		leftActor.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				onLeftActorClicked();
			}
		});
	}
	/**
	 * Show actor in the specified parent.
	 * @param parent the parent group
	 * @param title the title
	 */
	public void showIn(Group parent, String title) {
		super.addTo(parent);
		fadeInWithTitle(title);
	}
	/**
	 * Fade in the dialog with a title.
	 * @param title the title text
	 */
	private void fadeInWithTitle(String title) {
		this.title.setKey(title);
		invalidate();
		// start at invisible alpha
		getColor().a = 0;
		// Cancels a pending hide (fade-out, then remove) if the dialog is reopened while it is
		// closing.
		clearActions();
		// Resetting closing lets the close button and dismiss work again after a reopen.
		closing = false;
		addAction(Actions.sequence(
				Actions.fadeIn(0.3f),
				Actions.run(openedCallback)
		));
	}
	/**
	 * Called when the close button is clicked.
	 */
	protected void onCloseClicked() {
		// Ignoring clicks while closing stops hide() from clearing and restarting the fade-out.
		if (closing) {
			return;
		}
		hide();
	}
	/**
	 * Upon clicking outside the dialog, animate fade out before closing it.
	 */
	@Override
	protected void onDismiss() {
		if (closing) {
			return;
		}
		hide();
	}
	/**
	 * Show with the specified title.
	 * @param title the title of the dialog
	 */
	public void showWithTitle(String title) {
		super.show();
		fadeInWithTitle(title);
	}
	/**
	 * Is the dialog opened?
	 * @return is opened
	 */
	public boolean isOpened() {
		return opened;
	}
	@Override
	public void setDismissable(boolean value) {
		super.setDismissable(value);
		closeButton.setVisible(value);
	}
	@Override
	public float getPrefHeight() {
		return scrollPane.getPrefHeight();
	}
	@Override
	public float getPrefWidth() {
		return scrollPane.getPrefWidth();
	}
	/**
	 * Starts hiding the dialog.
	 */
	public void hide() {
		// Ends with removeActor, and remove() then resets the flags and returns the dialog to its
		// pool.
		closing = true;
		clearActions();
		addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.removeActor()));
	}
	/**
	 * Layout contents.
	 */
	@Override
	public void layout() {
		super.layout();

		title.setSize(title.getPrefWidth(), title.getPrefHeight());
		content.pack();
		// The pane is at least the title's width plus 80 on each side.
		scrollPane.setSize(Math.max(getPrefWidth(), title.getWidth() + 80 * 2), getPrefHeight());

		align(scrollPane)
				.alignCenterX(this)
				.alignAbove(this, -contentOffset)
				.apply();
		scrollPane.invalidate();

		align(title)
				.alignCenterX(this)
				.alignAbove(scrollPane, -34 + title.getHeight() / 2)
				.apply()
		;
		if (closeButton != null) {
			align(closeButton)
					.alignCenterY(title)
					.alignToRight(scrollPane, -10)
					.apply()
			;
		}
		if (leftActor != null) {
			if (rightActor != null) {
				// Each button is shifted half its width plus 5 from the pane centre, leaving a 10
				// pixel gap between the two.
				align(leftActor)
						.alignBottomOf(scrollPane, -20)
						.alignCenterX(scrollPane, -leftActor.getWidth() / 2 - 5)
						.apply();
				align(rightActor)
						.alignBottomOf(scrollPane, -20)
						.alignCenterX(scrollPane, rightActor.getWidth() / 2 + 5)
						.apply();
			} else {
				align(leftActor)
						.alignBottomOf(scrollPane, -20)
						.alignCenterX(scrollPane)
						.apply();
			}
		} else if (rightActor != null) {
			align(rightActor)
					.alignBottomOf(scrollPane, -20)
					.alignCenterX(scrollPane)
					.apply();
		}
	}
	
	@Override
	public boolean remove() {
		boolean result = super.remove();
		// The flags are reset only when the dialog was really detached, so a pooled dialog starts
		// closed.
		if (result) {
			opened = false;
			closing = false;
		}
		return result;
	}
}
