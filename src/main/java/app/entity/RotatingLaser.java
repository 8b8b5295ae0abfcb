/*
 * A laser emitter whose beam is traced from its position plus an origin offset, along its angle,
 * through the level grid. The trace stops at the first actor carrying the beam's category mask or
 * at the map border. updateBeam runs on every state update, view update and view sync: it calls
 * traceRay, stretches a glow sprite from the start to the end point, places a spine effect at the
 * end, and calls addLaserType with type 2 on the actor hit. The angle is kept in [0, 360), which
 * traceRay's quadrant tests rely on.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import app.ui2.BaseActorGroup;
import app.ui2.GlowImage;
import app.ui2.SpineActor;

public class RotatingLaser extends StateActor {
	private float angle;
	private int kind;
	private GlowImage beamSprite;
	private SpineActor beamActor;
	private float originX;
	private float originY;
	private Vector2 endPoint;

	public RotatingLaser() {
		this.endPoint = new Vector2();
	}

	/**
	 * Walks a ray from (x, y) at the given angle in degrees through the level grid. The end point is
	 * stored in out; the nearest actor matching the category (other than ignore) is returned, or null.
	 */
	public static BattleActor traceRay(float x, float y, float angle, BattleActor ignore, Level level, int category, Vector2 out) {
		// The ray steps to the next grid line on each axis. Angles in (0, 180) step rows upward
		// from row + 1; other angles step down from the current row's lower edge. Angles of 0 and
		// 180 cross no row line.
		int col = MathUtils.floor(x / level.tileWidth);
		int row = MathUtils.floor(y / level.tileHeight);
		int nextRow;
		int rowStep;
		if (angle != 0.0F && angle != 180.0F) {
			if (angle > 0.0F && angle < 180.0F) {
				nextRow = row + 1;
				rowStep = 1;
			} else {
				nextRow = row;
				rowStep = -1;
			}
		} else {
			nextRow = row;
			rowStep = 0;
		}

		int nextCol;
		int colStep;
		// Angles in (90, 270) step columns leftward from this cell's left edge; other angles step
		// rightward from col + 1. Angles of 90 and 270 cross no column line.
		if (angle != 90.0F && angle != 270.0F) {
			if (angle > 90.0F && angle < 270.0F) {
				nextCol = col;
				colStep = -1;
			} else {
				nextCol = col + 1;
				colStep = 1;
			}
		} else {
			nextCol = col;
			colStep = 0;
		}

		// The start cell can itself hold a matching actor. When the start lies on a grid line, the
		// ray tests the cell it heads into. On a corner the quadrant picks both offsets; on a
		// vertical line only leftward rays take col - 1; on a horizontal line, angles of 180 or
		// more take row - 1.
		if (x == (float) col * level.tileWidth) {
			if (y == (float) row * level.tileHeight) {
				boolean rowBack;
				boolean colBack;
				if (angle >= 0.0F && angle < 90.0F) {
					rowBack = false;
					colBack = false;
				} else if (angle >= 90.0F && angle < 180.0F) {
					rowBack = false;
					colBack = true;
				} else if (angle >= 180.0F && angle < 270.0F) {
					rowBack = true;
					colBack = true;
				} else {
					rowBack = true;
					colBack = false;
				}

				BattleActor hit = level.getOrCreateTile(col + (colBack ? -1 : 0), row + (rowBack ? -1 : 0));
				if (hit != null && hit.hasAnyCategoryBit(category) && hit != ignore) {
					out.set(x, y);
					return hit;
				}
			} else {
				boolean colBack = false;
				if (angle >= 90.0F && angle < 270.0F) {
					colBack = true;
				}

				BattleActor hit = level.getOrCreateTile(col + (colBack ? -1 : 0), row);
				if (hit != null && hit.hasAnyCategoryBit(category) && hit != ignore) {
					out.set(x, y);
					return hit;
				}
			}
		} else if (y == (float) row * level.tileHeight) {
			boolean rowBack = false;
			if (angle >= 180.0F) {
				rowBack = true;
			}

			BattleActor hit = level.getOrCreateTile(col, row + (rowBack ? -1 : 0));
			if (hit != null && hit.hasAnyCategoryBit(category) && hit != ignore) {
				out.set(x, y);
				return hit;
			}
		} else {
			BattleActor hit = level.getOrCreateTile(col, row);
			if (hit != null && hit.hasAnyCategoryBit(category) && hit != ignore) {
				out.set(x, y);
				return hit;
			}
		}

		// bestDist holds the squared length of the nearest hit so far. out serves as scratch for
		// measuring each hit before the final end point is written.
		float bestDist = Float.MAX_VALUE;
		float dx = 0.0F;
		float dy = 0.0F;
		BattleActor nearest = null;

		// crossings of vertical grid lines
		if (colStep != 0) {
			// Each step tests the cell just past the vertical line at nextCol * tileWidth.
			// Example: with tileWidth 32, x 40 and angle 0, col is 1 and the first line is 2, so
			// stepX = 64 - 40 = 24 and stepY = 0, testing cell (2, row). The scan stops when the
			// crossing leaves the rows, or at a match no nearer than the best.
			for (; nextCol >= 0; nextCol += colStep) {
				float edge = (float) nextCol;
				float tileWidth = level.tileWidth;
				if (!(edge <= level.cols)) {
					break;
				}

				int cellCol = colStep == 1 ? nextCol : nextCol - 1;
				float stepX = edge * tileWidth - x;
				// 0.017453292 converts degrees to radians; the rise is the run times tan(angle).
				float stepY = (float) (stepX * Math.tan((double) (angle * 0.017453292F)));
				int cellRow = MathUtils.floor((y + stepY) / level.tileHeight);
				if (cellRow < 0 || cellRow >= level.rows) {
					break;
				}

				BattleActor candidate = level.getOrCreateTile(cellCol, cellRow);
				if (candidate != null && candidate.hasAnyCategoryBit(category) && candidate != ignore) {
					out.set(stepX, stepY);
					if (!(out.len2() < bestDist)) {
						break;
					}
					bestDist = out.len2();
					dx = stepX;
					dy = stepY;
					nearest = candidate;
				}
			}
		}

		// crossings of horizontal grid lines
		if (rowStep != 0) {
			// The same walk over horizontal lines, where the run is the rise divided by
			// tan(angle). bestDist carries over from the column scan, so the nearer of the two
			// hits is kept.
			for (; nextRow >= 0; nextRow += rowStep) {
				float edge = (float) nextRow;
				float tileHeight = level.tileHeight;
				if (!(edge <= level.rows)) {
					break;
				}

				int cellRow = rowStep == 1 ? nextRow : nextRow - 1;
				float stepY = edge * tileHeight - y;
				float stepX = (float) ((double) stepY / Math.tan((double) (angle * 0.017453292F)));
				int cellCol = MathUtils.floor((x + stepX) / level.tileWidth);
				if (cellCol < 0 || cellCol >= level.cols) {
					break;
				}

				BattleActor candidate = level.getOrCreateTile(cellCol, cellRow);
				if (candidate != null && candidate.hasAnyCategoryBit(category) && candidate != ignore) {
					out.set(stepX, stepY);
					if (!(out.len2() < bestDist)) {
						break;
					}
					bestDist = out.len2();
					dy = stepY;
					dx = stepX;
					nearest = candidate;
				}
			}
		}

		// nothing hit: end the ray at the map border
		if (nearest == null) {
			boolean found = false;
			if (rowStep != 0) {
				float edgeY = (rowStep > 0 ? level.tileHeight * level.rows : 0.0F) - y;
				float edgeX = (float) ((double) edgeY / Math.tan((double) (angle * 0.017453292F)));
				int cellCol = MathUtils.floor((x + edgeX) / level.tileWidth);
				if (cellCol >= 0 && cellCol < level.cols) {
					found = true;
					dy = edgeY;
					dx = edgeX;
				}
			}

			if (!found && colStep != 0) {
				float edgeX = (colStep > 0 ? level.tileWidth * level.cols : 0.0F) - x;
				float edgeY = (float) (edgeX * Math.tan((double) (0.017453292F * angle)));
				int cellRow = MathUtils.floor((y + edgeY) / level.tileHeight);
				if (cellRow >= 0 && cellRow < level.rows) {
					dx = edgeX;
					dy = edgeY;
				}
			}
		}

		// dx and dy are offsets from the start, so adding x and y gives the absolute end point.
		out.set(dx + x, dy + y);
		return nearest;
	}

	/**
	 * traceRay writes the absolute end into endPoint, and subtracting the start turns it into the
	 * beam vector; a zero-length beam hides both parts. The sprite is 30 units longer than the
	 * beam and starts 30 units behind the start, with its origin there, so it rotates about the
	 * start point. The spine effect sits at the end. Each call repeats addLaserType while the beam
	 * rests on an actor.
	 */
	private void updateBeam() {
		float startX = this.getPosX() + this.originX;
		float startY = this.getPosY() + this.originY;
		BattleActor hit = traceRay(startX, startY, this.angle, this, this.stage, 262144, this.endPoint);
		this.endPoint.sub(startX, startY);
		float length = this.endPoint.len();
		if (length == 0.0F) {
			this.beamActor.setVisible(false);
			this.beamSprite.setVisible(false);
		} else {
			this.beamActor.setVisible(true);
			this.beamActor.setRotation(this.angle);
			this.beamSprite.setVisible(true);
			this.beamSprite.setWidth(length + 30.0F);
			this.beamActor.setPosition(this.endPoint.x + startX, this.endPoint.y + startY);
			this.beamSprite.setPosition(startX - 30.0F, startY - this.beamSprite.getHeight() / 2.0F);
			this.beamSprite.setOrigin(30.0F, this.beamSprite.getHeight() / 2.0F);
			this.beamSprite.setRotation(this.angle);
		}

		if (hit != null) {
			hit.addLaserType(this, 2);
		}

	}

	@Override
	public void updateState() {
		super.updateState();
		this.updateBeam();
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setOrigin(float x, float y) {
		this.originX = x;
		this.originY = y;
	}

	@Override
	public void loadFromMapProperties(MapProperties properties) {
		super.loadFromMapProperties(properties);
		this.setRotationValue(properties.get("rotation", Float.valueOf(0.0F), float.class));
	}

	@Override
	public void syncView() {
		super.syncView();
		// The sprite is ordered just above the laser and the end effect above the sprite; both
		// stay hidden until updateBeam shows them.
		this.beamSprite.setOrder(this.zIndex + 1);
		this.beamActor.order = this.zIndex + 2;
		this.beamActor.setTransform(true);
		this.getLayer().addActor(this.beamSprite);
		this.getLayer().addActor(this.beamActor);
		this.beamSprite.setVisible(false);
		this.beamActor.setVisible(false);
		this.updateBeam();
	}

	@Override
	public void copyFrom(BattleActor other) {
		super.copyFrom(other);
		RotatingLaser source = (RotatingLaser) other;
		this.angle = source.angle;
		this.originX = source.originX;
		this.originY = source.originY;
	}

	@Override
	protected BaseActorGroup createView() {
		// Creates the two beam parts that syncView, spawnAt and updateBeam work on.
		this.beamSprite = new GlowImage(this.stage.uiSkin.getDrawable("lion-laser/laser"));
		this.beamActor = new SpineActor();
		return super.createView();
	}

	@Override
	public void spawnAt(String name, float x, float y) {
		super.spawnAt(name, x, y);
		this.beamSprite.setVisible(false);
		this.beamActor.setVisible(false);
	}

	@Override
	public void setRotationValue(float value) {
		// Java's % keeps the sign, so negative results are shifted up; for example, -90 becomes
		// 270 and 725 becomes 5.
		this.angle = value % 360.0F;
		if (this.angle < 0.0F) {
			this.angle += 360.0F;
		}

	}

	@Override
	public void reset() {
		super.reset();
		this.angle = 0.0F;
		// Kind 3 is the default; KeyGate sets 0 after this call.
		this.setKind(3);
	}

	@Override
	public int getKind() {
		return this.kind;
	}

	@Override
	public void updateView(float delta) {
		super.updateView(delta);
		this.updateBeam();
		// Plays the end effect from the actor's stateTime on each view update.
		this.beamActor.play("lion-laser/fx", false, true, this.stateTime, delta, null, this.atlases);
	}

	@Override
	public float getRotation() {
		return this.angle;
	}

	@Override
	public StateActor createCopy() {
		return new RotatingLaser();
	}
}
