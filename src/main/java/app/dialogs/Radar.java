/*
 * A minimap widget draws a background, a backdrop centered in it and blips for chests and exits
 * placed relative to the player. addTarget and addExit take blips from a reusable pool and map
 * each object to its blip. update repositions every blip on each call and hides the blips of
 * opened chests. reset detaches all pooled blips and rewinds the pool index, so that the next
 * round of adds reuses the same images.
 */
package app.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import app.context.MainGame;
import app.entity.BattleActor;
import app.entity.ChestObject;
import app.entity.Exit;
import app.entity.Level;
import app.scene.stack.AnchorWidgetGroup;
import game.ui.PooledImage;

import java.util.Iterator;

public class Radar extends AnchorWidgetGroup {

	private Drawable background;
	private Drawable exitDrawable;
	private Drawable diamondDrawable;

	/**
	 * Number of pool images handed out since the last reset; the entries below this index are in
	 * use.
	 */
	private int poolIndex;

	private Image backdrop;

	/**
	 * Every blip image created so far; reset detaches them but keeps them here for reuse.
	 */
	private Array pool = new Array();

	private Array targets = new Array();
	private Array exits = new Array();
	/**
	 * Maps each chest or exit object to its blip.
	 */
	private ObjectMap blips = new ObjectMap();;

	private Vector2 tmp = new Vector2();

	public Radar(String bg) {
		background = ((MainGame) context).atlas.getDrawable(bg);
		backdrop = new Image(((MainGame) context).atlas, "game/radar");

		exitDrawable = ((MainGame) context).atlas.getDrawable("game/radar_exit");
		diamondDrawable = ((MainGame) context).atlas.getDrawable("game/radar_diamond");

		addActor(backdrop);

		setSize(getPrefWidth(), getPrefHeight());
	}

	private void placeBlip(Level level, PooledImage blip, BattleActor caster, BattleActor target) {
		float cbx = caster.getPosX() + caster.getWidth() / 2f;
		float cby = caster.getPosY() + caster.getHeight() / 2f;
		float tbx = target.getPosX() + target.getWidth() / 2f;
		float tby = target.getPosY() + target.getHeight() / 2f;
		tmp.set(tbx, tby).sub(cbx, cby);
		// Offset becomes a fraction of a 20-tile extent, then 40 px per full extent; e.g.
		// tiles 10 wide give extent 200, so 100 units map to 20 px.
		tmp.scl(1.0f / (level.tileWidth * 20.0f), 1.0f / (level.tileHeight * 20.0f));
		tmp.scl(40);
		float len = tmp.len();
		// Offsets longer than 40 are pulled onto a 40 px rim, so a far target stays at the edge;
		// for example (60, 80) has length 100 and scales to (24, 32).
		if (len > 40)
			tmp.scl(40 / len);
		// Moves the origin to the widget's center, raised by 7 px.
		tmp.add(getWidth() / 2f, getHeight() / 2f + 7);
		// Centers the blip image on the computed point.
		blip.setPosition(tmp.x - blip.getWidth() / 2f, tmp.y - blip.getHeight() / 2f);
	}

	public void addTarget(ChestObject target) {
		PooledImage blip = obtainBlip(diamondDrawable);
		targets.add(target);
		blips.put(target, blip);
		addActor(blip);
	}

	public void addExit(Exit e) {
		PooledImage blip = obtainBlip(exitDrawable);
		exits.add(e);
		blips.put(e, blip);
		addActor(blip);
	}

	public PooledImage obtainBlip(Drawable drawable) {
		if (poolIndex < pool.size) {
			PooledImage img = (PooledImage) pool.get(poolIndex);
			// A reused image gets the new drawable, so a pooled image can switch between exit and
			// diamond blips.
			img.setDrawable(drawable);
			poolIndex++;
			return img;
		}

		// All pooled images are in use, so a new one is created and kept in the pool.
		PooledImage img = new PooledImage(drawable);
		pool.add(img);
		poolIndex++;

		return img;
	}

	public void update(Level level) {
		// Without a player no blip moves, and each keeps its last position.
		if (level.player == null)
			return;

		for (Iterator iterator = targets.iterator(); iterator.hasNext();) {
			ChestObject target = (ChestObject) iterator.next();

			PooledImage blip = (PooledImage) blips.get(target);

			// The blip of an opened chest is detached, but the chest stays in the list, so it is
			// checked again on every update.
			if (target.isOpened()) {
				blip.remove();
			} else {
				if (blip.getParent() == null)
					addActor(blip);
				placeBlip(level, blip, level.player, target);
			}
		}

		for (Iterator iterator = exits.iterator(); iterator.hasNext();) {
			BattleActor target = (BattleActor) iterator.next();

			PooledImage blip = (PooledImage) blips.get(target);
			// Exit blips are placed on every update and are never hidden here.
			placeBlip(level, blip, level.player, target);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		// The background is tinted with the actor's color and parent alpha; super.draw runs
		// afterwards, so blips and backdrop are drawn on top.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		background.draw(batch, getX(), getY(), getWidth(), getHeight());

		super.draw(batch, parentAlpha);
	}

	@Override
	public float getPrefHeight() {
		// The preferred size follows the current background drawable's minimum size.
		return background.getMinHeight();
	}

	@Override
	public float getPrefWidth() {
		return background.getMinWidth();
	}

	@Override
	public void layout() {
		super.layout();
		align(backdrop).alignCenterX(this).alignCenterY(this, 4).apply();
	}

	public void reset() {
		for (int i = 0; i < pool.size; i++) {
			PooledImage img = (PooledImage) pool.get(i);
			// remove only detaches the image from its parent; it stays in the pool.
			img.remove();
		}
		// Rewinding the index lets the next obtainBlip calls hand out the same images again.
		poolIndex = 0;
		targets.clear();
		exits.clear();
		blips.clear();
	}

	public void setBackground(String bg) {
		background = ((MainGame) context).atlas.getDrawable(bg);
	}

}
