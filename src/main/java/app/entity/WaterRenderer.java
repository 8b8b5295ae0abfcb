/*
 * Draws the level's water grid and picks its sounds, reporting order 102. The constructor loads
 * six animated atlas region sets and trims four pixels from each edge of every set except splash;
 * setFrame selects the current frame of each set. act advances that frame every 0.05 seconds and
 * scans the visible cells to choose idle or fall sounds. draw walks the rows from the top and
 * layers surface, source, fall, side-flow and splash pieces, chosen from groundMap amounts and
 * overlayMap bits, where an amount of 100000 fills one tile.
 */
package app.entity;

import app.context.MainGame;
import app.ui2.Ordered;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class WaterRenderer extends Actor implements Ordered {
	private final Level level;
	private float animTime = 0f;
	private int frame;
	private TextureRegion sourceRegion;
	private TextureRegion fallRegion;
	private TextureRegion sideRegion;
	private TextureRegion cornerRegion;
	private TextureRegion surfaceRegion;
	private TextureRegion splashRegion;
	private TextureRegion tileRegion;
	private Array<AtlasRegion> surfaceRegions;
	private Array<AtlasRegion> fallRegions;
	private Array<AtlasRegion> sideRegions;
	private Array<AtlasRegion> splashRegions;
	private Array<AtlasRegion> sourceRegions;
	private Array<AtlasRegion> cornerRegions;

	public WaterRenderer(Level level) {
		this.level = level;
		cornerRegions = level.uiSkin.getAtlas().findRegions("water/corner");
		fallRegions = level.uiSkin.getAtlas().findRegions("water/fall");
		sideRegions = level.uiSkin.getAtlas().findRegions("water/side");
		sourceRegions = level.uiSkin.getAtlas().findRegions("water/source");
		surfaceRegions = level.uiSkin.getAtlas().findRegions("water/surface");
		splashRegions = level.uiSkin.getAtlas().findRegions("water/splash");
		for (var region : cornerRegions) {
			MainGame.trimRegion(region, 4, 4, 4, 4);
		}
		for (var region : fallRegions) {
			MainGame.trimRegion(region, 4, 4, 4, 4);
		}
		for (var region : sideRegions) {
			MainGame.trimRegion(region, 4, 4, 4, 4);
		}
		for (var region : sourceRegions) {
			MainGame.trimRegion(region, 4, 4, 4, 4);
		}
		for (var region : surfaceRegions) {
			MainGame.trimRegion(region, 4, 4, 4, 4);
		}
		// frames 2 and 1 repeated so the surface animation runs back and forth
		surfaceRegions.add(surfaceRegions.get(2));
		surfaceRegions.add(surfaceRegions.get(1));
		tileRegion = new TextureRegion();
		// Frame 0 fills the current regions before act or draw reads them.
		setFrame(0);
	}

	public void dispose() {
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (level.hasWater) {
			animTime += delta;
			// The frame counter grows without bound; setFrame and draw take it modulo the size of
			// each set.
			if (animTime >= 0.05f) {
				animTime = 0f;
				setFrame(frame + 1);
			}
			boolean idle = false;
			boolean fall = false;
			// The visible bounds are clamped into the grid before the maps are indexed.
			int minCol = MathUtils.clamp(level.minCol, 0, level.cols - 1);
			int maxCol = MathUtils.clamp(level.maxCol, 0, level.cols - 1);
			int minRow = MathUtils.clamp(level.minRow, 0, level.rows - 1);
			int maxRow = MathUtils.clamp(level.maxRow, 0, level.rows - 1);
			int[][] groundMap = level.state.groundMap;
			int[][] overlayMap = level.state.overlayMap;
			int blockHeight = (int) level.tileHeight;
			outer: for (int y = maxRow; y >= minRow; --y) {
				for (int x = minCol; x <= maxCol; ++x) {
					int amount = groundMap[x][y];
					int overlay = overlayMap[x][y];
					// Converts the fixed-point amount to pixels, multiplying first to keep integer
					// precision; for example, 50000 on 32-pixel tiles gives 16.
					int height = amount * blockHeight / 100000;
					// Any positive amount in view marks water as present, but the scan continues
					// to look for a fall.
					if (amount > 0) {
						idle = true;
					}
					// A cell with bit 0x10 counts as falling when its source frame is taller than
					// the water height. Without bit 8 it also needs the cell below to hold -1,
					// which matches the source drawing conditions in draw.
					if ((overlay & 0x10) != 0) {
						if ((overlay & 8) != 0) {
							if (sourceRegion.getRegionHeight() > height) {
								fall = true;
								break outer;
							}
						} else if (sourceRegion.getRegionHeight() > height) {
							if (y > 0 && groundMap[x][y - 1] == -1) {
								fall = true;
								break outer;
							}
						}
					}
					// Bit 8 together with any of 0x304 also counts as falling, in the same cells
					// where draw places a splash.
					if ((overlay & 8) != 0) {
						if ((overlay & 0x304) != 0) {
							fall = true;
							break outer;
						}
					}
				}
			}
			// a fall ends the scan early and also counts as moving water
			if (idle || fall) {
				level.putSound(null, "sfx_water_idle", .5f);
			}
			if (fall) {
				level.putSound(null, "sfx_water_fall", 1);
			}
		}
	}

	@Override
	public int getOrder() {
		return 102;
	}

	@Override
	public void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);
		if (level.hasWater) {
			float x, y, splashY;
			int minCol, maxCol, minRow, maxRow;
			TextureRegion region;
			x = getX();
			y = getY();
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * alpha);
			minCol = level.minCol;
			maxCol = level.maxCol;
			// Rows extend one beyond the visible range so that pieces reaching into neighbouring
			// rows still draw.
			minRow = Math.max(level.minRow - 1, 0);
			maxRow = Math.min(level.maxRow + 1, level.rows - 1);
			int[][] groundMap = level.state.groundMap;
			int[][] overlayMap = level.state.overlayMap;
			int blockHeight = (int) level.tileHeight;
			int blockWidth = (int) level.tileWidth;
			for (int y2 = maxRow; y2 >= minRow; --y2) {
				for (int x2 = minCol; x2 <= maxCol; ++x2) {
					// Adding the column to the frame staggers the surface animation across
					// neighbouring cells.
					region = surfaceRegions.get((this.frame + x2) % surfaceRegions.size);
					surfaceRegion = region;
					float x3 = x + x2 * level.tileWidth;
					float y3 = y + y2 * level.tileHeight;
					int amount = groundMap[x2][y2];
					int overlay = overlayMap[x2][y2];
					int height = amount * blockHeight / 100000;
					// With bit 8, only the bottom row or a cell above a -1 cell draws a surface of
					// the fixed-point height.
					if ((overlay & 8) != 0) {
						if ((y2 <= 0 || groundMap[x2][y2 - 1] == -1) && height > 0) {
							tileRegion.setRegion(region, 0, 0, region.getRegionWidth(), height);
							batch.draw(tileRegion, x3, y3);
						}
					} else {
						// Full cells whose low two bits are 0 or 3 draw a whole tile, extended
						// upward by the partial height of a bit-8 cell above; for example, an
						// amount of 50000 above on 32-pixel tiles gives 48 pixels.
						if (amount >= 100000) {
							int state = overlay & 3;
							if (state == 0 || state == 3) {
								if (y2 < level.rows - 1 && (overlayMap[x2][y2 + 1] & 8) != 0) {
									tileRegion.setRegion(region, 0, 0, region.getRegionWidth(),
											(groundMap[x2][y2 + 1] + 100000) * blockHeight / 100000);
								} else {
									tileRegion.setRegion(region, 0, blockHeight, region.getRegionWidth(), blockHeight);
								}
								batch.draw(tileRegion, x3, y3);
							}
						}
					}
					// Source pieces are cut short by the water height so they stop at the surface.
					// The splash sits 10 pixels below the water line, centred in the tile.
					if ((overlay & 0x10) != 0) {
						if ((overlay & 8) != 0) {
							if (sourceRegion.getRegionHeight() > height) {
								tileRegion.setRegion(sourceRegion, 0, 0, sourceRegion.getRegionWidth(), sourceRegion.getRegionHeight() - height);
								batch.draw(tileRegion, x3, y3 + sourceRegion.getRegionHeight() - tileRegion.getRegionHeight());
								batch.draw(splashRegion, x3 + (blockWidth - splashRegion.getRegionWidth()) / 2, y3 + height - 10);
							}
						} else if (sourceRegion.getRegionHeight() > height) {
							batch.draw(sourceRegion, x3, y3);
							if (y2 > 0 && groundMap[x2][y2 - 1] == -1) {
								batch.draw(splashRegion, x3 + (blockWidth - splashRegion.getRegionWidth()) / 2, y3 + height - 10);
							}
						}
					}
					// With bit 4, the fall frame fills the tile, or only the part above the water
					// height when bit 8 is also set.
					if ((overlay & 4) != 0) {
						if ((overlay & 8) != 0) {
							tileRegion.setRegion(fallRegion, 0, 0, fallRegion.getRegionWidth(), blockHeight - height);
							batch.draw(tileRegion, x3, y3 + blockHeight - tileRegion.getRegionHeight());
						} else {
							batch.draw(fallRegion, x3, y3);
						}
					}
					// Low bits equal to 3 draw a partial surface below full level. Fall frames
					// then extend down through cells carrying 0x200 and stop after the first bit-8
					// cell, which gets only the part above its water.
					if ((overlay & 3) == 3) {
						if (amount < 100000) {
							tileRegion.setRegion(surfaceRegion, 0, 0, surfaceRegion.getRegionWidth(), height);
							batch.draw(tileRegion, x3, y3);
						}
						int y4 = y2 - 1;
						while (y4 >= 0) {
							int lowerOverlay = overlayMap[x2][y4];
							if ((lowerOverlay & 0x200) == 0x200) {
								if ((lowerOverlay & 8) != 0) {
									int heightAdjust = blockHeight - groundMap[x2][y4] * blockHeight / 100000;
									tileRegion.setRegion(fallRegion, 0, 0, fallRegion.getRegionWidth(),
										heightAdjust);
									batch.draw(tileRegion, x3, y + y4 * blockHeight + blockHeight - heightAdjust);
									break;
								} else {
									batch.draw(fallRegion, x3, y + y4 * blockHeight);
								}
								y4 -= 1;
							} else {
								break;
							}
						}
					} else if ((overlay & 2) != 0) {
						// Bit 2 starts from the left neighbour's water height and adds pixels down
						// through 0x200 cells. For example, a left amount of 50000 with one full
						// 0x200 cell below gives a 48-pixel column that starts 16 pixels above
						// this cell's base.
						height = groundMap[x2 - 1][y2] * blockHeight / 100000;
						splashY = y3 + height;
						for (int y4 = y2 - 1; y4 >= 0; --y4) {
							int lowerOverlay = overlayMap[x2][y4];
							if ((lowerOverlay & 0x200) == 0x200) {
								if ((lowerOverlay & 8) != 0) {
									height += blockHeight - groundMap[x2][y4] * blockHeight / 100000;
									break;
								} else {
									height += blockHeight;
								}
							} else {
								break;
							}
						}
						drawFlowColumn(batch, x3, splashY, height, false, y2);
					} else if ((overlay & 1) != 0) {
						// Bit 1 mirrors this using the right neighbour and 0x100 cells, and the
						// column is drawn flipped.
						height = groundMap[x2 + 1][y2] * blockHeight / 100000;
						splashY = y3 + height;
						for (int y4 = y2 - 1; y4 >= 0; --y4) {
							int lowerOverlay = overlayMap[x2][y4];
							if ((lowerOverlay & 0x100) == 0x100) {
								if ((lowerOverlay & 8) != 0) {
									height += blockHeight - groundMap[x2][y4] * blockHeight / 100000;
									break;
								} else {
									height += blockHeight;
								}
							} else {
								break;
							}
						}
						drawFlowColumn(batch, x3, splashY, height, true, y2);
					}
					// A splash marks the water line of bit-8 cells that also carry any of 0x304.
					if ((overlay & 8) != 0) {
						if ((overlay & 0x304) != 0) {
							batch.draw(splashRegion, x3 + (blockWidth - splashRegion.getRegionWidth()) / 2, y3 + amount * blockHeight / 100000 - 10);
						}
					}
				}
			}
		}
	}

	/**
	 * Hangs a column down from y: first a corner piece, then side pieces, each clipped to the
	 * height still left so the total equals flowHeight. Reverse mirrors the pieces against the
	 * tile's right edge. For example, a flowHeight of 40 with 24-pixel pieces draws 24 pixels,
	 * then 16.
	 */
	private void drawFlowColumn(Batch batch, float x, float y, int flowHeight, boolean reverse, int y2) {
		int blockWidth = (int) level.tileWidth;
		int remain = flowHeight;
		tileRegion.setRegion(cornerRegion, 0, 0, cornerRegion.getRegionWidth(), Math.min(cornerRegion.getRegionHeight(), remain));
		y -= tileRegion.getRegionHeight();
		if (reverse) {
			tileRegion.flip(true, false);
			batch.draw(tileRegion, x + blockWidth - tileRegion.getRegionWidth(), y);
		} else {
			batch.draw(tileRegion, x, y);
		}
		remain -= tileRegion.getRegionHeight();
		while (remain > 0) {
			tileRegion.setRegion(sideRegion, 0, 0, sideRegion.getRegionWidth(), Math.min(sideRegion.getRegionHeight(), remain));
			y -= tileRegion.getRegionHeight();
			if (reverse) {
				tileRegion.flip(true, false);
				batch.draw(tileRegion, x + blockWidth - tileRegion.getRegionWidth(), y);
			} else {
				batch.draw(tileRegion, x, y);
			}
			remain -= tileRegion.getRegionHeight();
		}
	}

	/**
	 * Negative frames clamp to 0. Each set takes the shared counter modulo its own size, so sets
	 * of different lengths cycle independently.
	 */
	private void setFrame(int frame) {
		if (frame < 0) {
			frame = 0;
		}
		this.frame = frame;
		sourceRegion = sourceRegions.get(frame % sourceRegions.size);
		cornerRegion = cornerRegions.get(this.frame % cornerRegions.size);
		splashRegion = splashRegions.get(this.frame % splashRegions.size);
		sourceRegion = sourceRegions.get(this.frame % sourceRegions.size);
		fallRegion = fallRegions.get(this.frame % fallRegions.size);
		sideRegion = sideRegions.get(this.frame % sideRegions.size);
	}
}
