/*
 * Draws scrolling wind strips over each run of cells marked 1 in markMap and requests a looping
 * wind sound for marked visible cells, reporting order 101. act advances the vertical offsets of
 * four animated drawables, a cloud and three lines. draw groups consecutive marked rows in each
 * column and hands each run to drawStrip, which fades and shortens it by the strength of a
 * WindGust directly below. layoutLines sets the horizontal offsets and the per-line spacing.
 */
package app.entity;

import app.ui.AnimatedDrawable;
import app.ui2.Ordered;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class WindRenderer extends Actor implements Ordered {
	private final Level level;
	private AnimatedDrawable windCloud;
	private AnimatedDrawable windLine1;
	private AnimatedDrawable windLine3;
	private AnimatedDrawable windLine2;
	private float cloudOffsetX;
	private float line1OffsetX;
	private float line2OffsetX;
	private float line3OffsetX;

	public WindRenderer(Level level) {
		this.level = level;
		TextureRegion region = level.uiSkin.getRegion("wind/wind");
		windCloud = new AnimatedDrawable(region);
		windCloud.setMinWidth(region.getRegionWidth());
		region = level.uiSkin.getRegion("wind/WindLine1");
		windLine1 = new AnimatedDrawable(region);
		windLine1.setMinWidth(region.getRegionWidth());
		region = level.uiSkin.getRegion("wind/WindLine3");
		windLine3 = new AnimatedDrawable(region);
		windLine3.setMinWidth(region.getRegionWidth());
		region = level.uiSkin.getRegion("wind/WindLine2");
		windLine2 = new AnimatedDrawable(region);
		windLine2.setMinWidth(region.getRegionWidth());
	}

	private void drawStrip(Batch batch, int top, int count, int x ,Color color, float alpha, float startX, float startY) {
		float scale = 1f;
		// Runs lying entirely outside the visible rows are skipped.
		if (top > level.maxRow || top + count - 1 < level.minRow) {
			return;
		}
		// a gust source right below the strip fades the strip in
		if (level.hasFlagAt(x, top - 1, 128)) {
			// An entity at a cell with flag 128 is cast to WindGust. Its strength scales both
			// alpha and height, so at 0.5 a three-row run draws 1.5 rows tall at half opacity.
			scale = ((WindGust)level.getEntityAt(x, top - 1)).getStrength();
		}
		if (scale > 0) {
			float interval = level.tileHeight;
			float drawX = startX + x * level.tileWidth;
			batch.setColor(color.r, color.g, color.b, color.a * alpha * scale);
			// Each drawable stretches upward from the run's first row.
			windCloud.draw(batch, drawX + cloudOffsetX, top * interval + startY, windCloud.getMinWidth(), count * interval * scale);
			windLine1.draw(batch, drawX + line1OffsetX, top * interval + startY, windLine1.getMinWidth(), count * interval * scale);
			windLine3.draw(batch, drawX + line3OffsetX, top * interval + startY, windLine3.getMinWidth(), count * interval * scale);
			windLine2.draw(batch, drawX + line2OffsetX, top * interval + startY, windLine2.getMinWidth(), count * interval * scale);
		}
	}

	public void layoutLines() {
		// Centres the three lines at 18, 36 and 54 pixels across the tile and the cloud within the
		// tile width. Random vertical offsets keep the lines out of step.
		line1OffsetX = 18 - (windLine1.getMinWidth()) / 2f;
		line3OffsetX = 36 - (windLine3.getMinWidth()) / 2f;
		line2OffsetX = 54 - (windLine2.getMinWidth()) / 2f;
		cloudOffsetX = (level.tileWidth - (windCloud.getMinWidth())) / 2f;
		windLine1.setOffset(0, MathUtils.random(0, 100));
		windLine3.setOffset(0, MathUtils.random(0, 100));
		windLine2.setOffset(0, MathUtils.random(0, 100));
		windLine1.setSpace(0, 200);
		windLine3.setSpace(0, 400);
		windLine2.setSpace(0, 300);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (level.hasTrapTiles) {
			// Cloud offsets advance 200 units per second and line offsets 500, so the layers move
			// at different rates.
			windCloud.setOffset(0, windCloud.getOffsetY() + 200 * delta);
			windLine1.setOffset(0, windLine1.getOffsetY() + 500 * delta);
			windLine3.setOffset(0, windLine3.getOffsetY() + 500 * delta);
			windLine2.setOffset(0, windLine2.getOffsetY() + 500 * delta);
			int minCol = MathUtils.clamp(level.minCol, 0, level.cols - 1);
			int maxCol = MathUtils.clamp(level.maxCol, 0, level.cols - 1);
			int minRow = MathUtils.clamp(level.minRow, 0, level.rows - 1);
			int maxRow = MathUtils.clamp(level.maxRow, 0, level.rows - 1);
			for (int x = minCol; x <= maxCol; ++x) {
				for (int y = minRow; y <= maxRow; ++y) {
					// The sound is requested once per marked visible cell each frame.
					if (level.state.markMap[x][y] == 1) {
						level.putSound(null, "sfx_wind_blow_loop", .5f);
					}
				}
			}
		}
	}

	@Override
	public int getOrder() {
		return 101;
	}

	@Override
	public void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);
		if (level.hasTrapTiles) {
			float x = getX();
			float y = getY();
			Color color = getColor();
			// Columns come from the visible range, but rows scan the whole grid so that each run's
			// real start and length reach drawStrip, which then clips them.
			for (int col = level.minCol; col <= level.maxCol; ++col) {
				int start = -1;
				int count = 0;
				for (int row = 0; row < level.rows; ++row) {
					if (level.state.markMap[col][row] == 1) {
						if (start == -1) {
							start = row;
						}
						count += 1;
					} else {
						if (count > 0) {
							drawStrip(batch, start, count, col, color, alpha, x, y);
							start = -1;
							count = 0;
						}
					}
				}
				// A run that reaches the last row has no unmarked cell to close it, so it is drawn
				// after the loop.
				if (count > 0) {
					drawStrip(batch, start, count, col, color, alpha, x, y);
				}
			}
		}
	}
}
