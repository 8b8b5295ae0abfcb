package game.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/** 
 * A button with a single actor centered. 
 */
public class WrappedButton extends Button {
	/** The embedded actor. */
	private final Actor actor;
	/**
	 * Create a button with an actor.
	 * @param skin the skin
	 * @param style the style's name
	 * @param actor the wrapped actor
	 */
	public WrappedButton(Skin skin, String style, Actor actor) {
		super(skin, style);
		// The actor goes into the button's single cell, which centres it.
		add(actor);
		this.actor = actor;
		// Starts at its preferred size, which is the actor plus the style's padding.
		setSize(getPrefWidth(), getPrefHeight());
	}
	/** @return the embedded actor */
	public Actor getActor() {
		return actor;
	}
}
