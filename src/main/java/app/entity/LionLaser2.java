/*
 * Draws a laser that starts at a lion actor's side and runs horizontally across the tile map,
 * bouncing and splitting through TileGrid entities. traceLaser recursively walks tiles from a
 * start point and collects beam segments and spark points into FloatArrays. It uses a list of
 * visited rays to stop paths from repeating. rebuildLaser clears those buffers, traces, merges
 * overlapping collinear segments, and replaces the pooled beam and spark actors on the actor's
 * layer. A rebuild happens on updateState, syncView, and updateView; the facing flips with the
 * player's column when the actor moves.
 */
package app.entity;

import app.ui2.BaseActorGroup;
import app.ui2.GlowImage;
import app.ui2.SpineActor2;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

public class LionLaser2 extends FallingObject {

    /**
     * Selects the beam's start side and its initial direction, which is -1 on x when true.
     */
    private boolean faceLeft;
    /**
     * Both drawables are fetched in createView and must be set before rebuildLaser draws any beam.
     */
    private Drawable laserDrawable;
    private Drawable verticalLaserDrawable;
    private Array laserBeams = new Array();
    private Array sparks = new Array();
    /**
     * Visited rays stored as groups of four values (x, y, dirX, dirY), used by traceLaser to skip
     * duplicate paths.
     */
    private FloatArray rayPoints = new FloatArray();
    /**
     * Segments stored as groups of four values (x1, y1, x2, y2).
     */
    private FloatArray beamSegments = new FloatArray();
    /**
     * Sparks stored as groups of three values (x, y, rotation in degrees).
     */
    private FloatArray sparkPoints = new FloatArray();

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);

        setCellSize(1, 2);
        this.faceLeft = props.get("faceLeft", false, Boolean.class);
    }

    @Override
    public void updateState() {
        super.updateState();
        rebuildLaser();
    }

    @Override
    protected void onMoveStarted(int direction, int fromX, int fromY, int toX, int toY) {
        super.onMoveStarted(direction, fromX, fromY, toX, toY);

        // Direction 4 faces left when the destination column is left of the player's column, while
        // 3 uses the inverse test; any other direction keeps the current facing. The animation is
        // restarted only when the facing actually changes.
        boolean nextFaceLeft = this.faceLeft;
        switch (direction) {
            case 4:
                nextFaceLeft = toX < this.stage.player.cellX;
                break;
            case 3:
                nextFaceLeft = toX >= this.stage.player.cellX;
                break;
        }

        if (nextFaceLeft != this.faceLeft) {
            this.faceLeft = nextFaceLeft;
            super.setAnimationLooped("lion-laser/idle", this.faceLeft);
        }
    }

    /**
     * Treats grid.size() as a bit mask of sides; it is true only when every requested bit is set.
     */
    public final boolean hasAllFlags(TileGrid grid, int flags) {
        return (grid.size() & flags) == flags;
    }

    public final boolean hasAnyFlag(TileGrid grid, int flags) {
        return (grid.size() & flags) != 0;
    }

    /**
     * Maps a unit step to a side bit: (1,0) gives 0x01, (0,-1) gives 0x02, (-1,0) gives 0x04, and
     * (0,1) gives 0x08; any other step gives 0.
     */
    public final int sideMask(int dx, int dy) {
        if (dx == -1 && dy == 0) return 0x04;
        if (dx == 1 && dy == 0) return 0x01;
        if (dx == 0 && dy == 1) return 0x08;
        if (dx == 0 && dy == -1) return 0x02;
        return 0;
    }

    /**
     * Returns:
     * 0 = no collision
     * 1 = standard collision
     * 2 = TileGrid mirror reflection
     */
    private int probeCollision(BattleActor entity, float rx, float ry, int dx, int dy) {
        // Entities without this category bit never stop the beam.
        if (!entity.hasAnyCategoryBit(0x040000)) return 0;

        boolean near;
        if (dx != 0) {
            // Horizontal: Y must be within bounds
            near = ry >= entity.getPosY() && ry < entity.getPosY() + entity.getHeight();
            if (near) {
                if (dx > 0) {
                    // The entity must lie at or ahead of the ray start on its axis. For example,
                    // with dx = 1 and rx = 100, an entity at posX 96 is ignored even if it
                    // overlaps the start, while one at posX 100 counts.
                    if (entity.getPosX() < rx) near = false;
                } else {
                    if (rx < entity.getPosX() + entity.getWidth()) near = false;
                }
            }
        } else if (dy != 0) {
            // Vertical: X must be within bounds
            near = rx >= entity.getPosX() && rx < entity.getPosX() + entity.getWidth();
            if (near) {
                if (dy > 0) {
                    if (entity.getPosY() < ry) near = false;
                } else {
                    if (ry < entity.getPosY() + entity.getHeight()) near = false;
                }
            }
        } else {
            return 0;
        }

        if (!near) return 0;

        //Tile grid or normal collision
        if (entity instanceof TileGrid) {
            TileGrid tileGrid = (TileGrid) entity;

            // Horizontal beam
            if (dx == -1) {
                if (hasAllFlags(tileGrid, 0x04) && Math.abs(entity.getPosY() + (entity.getHeight() / 2f) - ry) <= 9f) {
                    if (hasAllFlags(tileGrid, 0x01)) return 2;
                    if (hasAnyFlag(tileGrid, 0x02 | 0x08)) return 2;
                }
            } else if (dx == 1) {
                if (hasAllFlags(tileGrid, 0x01) && Math.abs(entity.getPosY() + (entity.getHeight() / 2f) - ry) <= 9f) {
                    if (hasAllFlags(tileGrid, 0x04)) return 2;
                    if (hasAnyFlag(tileGrid, 0x02 | 0x08)) return 2;
                }
            }
            // Vertical beam
            else if (dy == -1) {
                if (hasAllFlags(tileGrid, 0x02) && Math.abs(entity.getPosX() + (entity.getWidth() / 2f) - rx) <= 9f) {
                    if (hasAllFlags(tileGrid, 0x08)) return 2;
                    if (hasAnyFlag(tileGrid, 0x01 | 0x04)) return 2;
                }
            } else if (dy == 1) {
                if (hasAllFlags(tileGrid, 0x08) && Math.abs(entity.getPosX() + (entity.getWidth() / 2f) - rx) <= 9f) {
                    if (hasAllFlags(tileGrid, 0x02)) return 2;
                    if (hasAnyFlag(tileGrid, 0x01 | 0x04)) return 2;
                }
            }
        }

        // Any near entity that does not reflect, including an off-centre TileGrid, blocks the
        // beam.
        return 1; // Standard collision
    }

    /**
     * Recursive. queue is the visited-ray set, output receives segment endpoint pairs, and sparks
     * receives spark triples; every branch appends to the same buffers.
     */
    private void traceLaser(BattleActor origin, float x, float y, int dirX, int dirY, FloatArray queue, FloatArray output, FloatArray sparks) {
        // Prevent duplicate paths
        for (int i = 0; i < queue.size; i += 4) {
            float px = queue.get(i);
            float py = queue.get(i + 1);
            float dx = queue.get(i + 2);
            float dy = queue.get(i + 3);
            if (x == px && y == py && dirX == dx && dirY == dy) return;
        }

        // The ray is recorded before walking, so any later recursion that arrives at the same
        // start and direction returns immediately.
        queue.add(x, y, dirX, dirY);

        int tx = MathUtils.floor(x / stage.tileWidth);
        int ty = MathUtils.floor(y / stage.tileHeight);
        // Gives the perpendicular offset, so each step also checks the tiles on both sides of the
        // beam, above and below for a horizontal beam.
        int alongX = (dirX != 0) ? 0 : 1;
        int alongY = (dirY != 0) ? 0 : 1;

        BattleActor hit = null;
        int hitType = 0; // 0 = none, 1 = std collision, 2 = TileGrid reflection

        // Steps one tile at a time until the walk leaves the map. At each step it tests the centre
        // tile, then the minus side, then the plus side, and the first nonzero probe wins; origin
        // is skipped so a reflecting grid does not hit itself.
        while (tx >= 0 && tx < stage.cols && ty >= 0 && ty < stage.rows) {
            // Sample center, side1, and side2 collision points
            if ((hit = stage.getOrCreateTile(tx, ty)) != null && hit != origin && (hitType = probeCollision(hit, x, y, dirX, dirY)) != 0) break;
            if ((hit = stage.getOrCreateTile(tx - alongX, ty - alongY)) != null && hit != origin && (hitType = probeCollision(hit, x, y, dirX, dirY)) != 0) break;
            if ((hit = stage.getOrCreateTile(tx + alongX, ty + alongY)) != null && hit != origin && (hitType = probeCollision(hit, x, y, dirX, dirY)) != 0) break;

            // Clearing hit here means that leaving the loop without a break is read as no
            // collision.
            hit = null;
            tx += dirX;
            ty += dirY;
        }

        if (hit == null) {
            // No collision: the segment runs to the map edge
            output.add(x, y);
            // For example, with dirX = 1, cols 20 and tileWidth 32, the segment ends at x = 640.
            if (dirX == 1) output.add(stage.cols * stage.tileWidth, y);
            else if (dirX == -1) output.add(0, y);
            else if (dirY == 1) output.add(x, stage.rows * stage.tileHeight);
            else if (dirY == -1) output.add(x, 0);
        } else {
            // Collision happened
            output.add(x, y); // segment from the ray start to the hit entity
            float rx = x;
            float ry = y;

            boolean visibleCollision = false;
            if (dirX == 1) {
                // A standard hit on anything other than a LaserGate ends at the near face;
                // otherwise the beam is drawn to the entity's centre. For example, with posX 320
                // and width 32, it ends at 320 or 336.
                output.add(hit.getPosX() + ((hitType == 1 && !(hit instanceof LaserGate)) ? 0 : hit.getWidth() / 2f), y);

                // mark the reverse path as visited
                queue.add(hit.getPosX() + ((hitType == 1) ? 0 : hit.getWidth() / 2f), y, -dirX, -dirY);

                // Only standard hits on entities other than LaserGates produce a spark, which is
                // placed at the face that was hit.
                if (hitType == 1 && !(hit instanceof LaserGate)) {
                    visibleCollision = true;
                    rx = hit.getPosX();
                    ry = y;
                }
            } else if (dirX == -1) {
                output.add(hit.getPosX() + hit.getWidth() - ((hitType == 1 && !(hit instanceof LaserGate)) ? 0 : hit.getWidth() / 2f), y);

                // mark the reverse path as visited
                queue.add(hit.getPosX() + hit.getWidth() - ((hitType != 1 && !(hit instanceof LaserGate)) ? hit.getWidth() / 2f : 0), y, -dirX, -dirY);

                if (hitType == 1 && !(hit instanceof LaserGate)) {
                    visibleCollision = true;
                    rx = hit.getPosX() + hit.getWidth();
                    ry = y;
                }
            } else if (dirY == 1) {
                output.add(x, hit.getPosY() + ((hitType == 1 && !(hit instanceof LaserGate)) ? 0 : hit.getHeight() / 2f));

                // mark the reverse path as visited
                queue.add(x, hit.getPosY() + ((hitType != 1 && !(hit instanceof LaserGate)) ? hit.getHeight() / 2f : 0), -dirX, -dirY);

                if (hitType == 1 && !(hit instanceof LaserGate)) {
                    visibleCollision = true;
                    rx = x;
                    ry = hit.getPosY();
                }
            } else if (dirY == -1) {
                output.add(x, hit.getPosY() + hit.getHeight() - ((hitType == 1 && !(hit instanceof LaserGate)) ? 0 : hit.getHeight() / 2f));

                // mark the reverse path as visited
                queue.add(x, hit.getPosY() + hit.getHeight() - ((hitType != 1 && !(hit instanceof LaserGate)) ? hit.getHeight() / 2f : 0), -dirX, -dirY);

                if (hitType == 1 && !(hit instanceof LaserGate)) {
                    visibleCollision = true;
                    rx = x;
                    ry = hit.getPosY() + hit.getHeight();
                }
            }

            // Every hit entity is told it was struck by this laser, whatever the hit type.
            hit.addLaserType(this, 1);

            if (hitType == 2) {
                TileGrid tileGrid = (TileGrid) hit;

                // Each exit side is marked with setBlocked before recursing, so the isBlocked
                // checks skip sides already used since this clear().
                tileGrid.clear();
                tileGrid.isBlocked(1, this.sideMask(dirX, dirY));

                rx = hit.getPosX() + hit.getWidth() / 2f;
                ry = hit.getPosY() + hit.getHeight() / 2f;

                if (dirX != 0) {
                    // Horizontal movement (West <--> East)
                    if (dirX == 1 && hasAnyFlag(tileGrid, 0x04) && !tileGrid.isBlocked(1, 0x04)) {
                        tileGrid.setBlocked(1, 0x04);
                        traceLaser(hit, rx, ry, dirX, dirY, queue, output, sparks);
                    }
                    if (dirX == -1 && hasAnyFlag(tileGrid, 0x01) && !tileGrid.isBlocked(1, 0x01)) {
                        tileGrid.setBlocked(1, 0x01);
                        traceLaser(hit, rx, ry, dirX, dirY, queue, output, sparks);
                    }
                    if (hasAnyFlag(tileGrid, 0x02) && !tileGrid.isBlocked(1, 0x02)) {
                        // North branch
                        tileGrid.setBlocked(1, 0x02);
                        traceLaser(hit, rx, ry, 0, +1, queue, output, sparks);
                    }
                    if (hasAnyFlag(tileGrid, 0x08) && !tileGrid.isBlocked(1, 0x08)) {
                        // South branch
                        tileGrid.setBlocked(1, 0x08);
                        traceLaser(hit, rx, ry, 0, -1, queue, output, sparks);
                    }
                } else if (dirY != 0) {
                    // Vertical movement (North <--> South)
                    if (dirY == 1 && hasAnyFlag(tileGrid, 0x02) && !tileGrid.isBlocked(1, 0x02)) {
                        tileGrid.setBlocked(1, 0x02);
                        traceLaser(hit, rx, ry, dirX, dirY, queue, output, sparks);
                    }
                    if (dirY == -1 && hasAnyFlag(tileGrid, 0x08) && !tileGrid.isBlocked(1, 0x08)) {
                        tileGrid.setBlocked(1, 0x08);
                        traceLaser(hit, rx, ry, dirX, dirY, queue, output, sparks);
                    }
                    if (hasAnyFlag(tileGrid, 0x01) && !tileGrid.isBlocked(1, 0x01)) {
                        // West branch
                        tileGrid.setBlocked(1, 0x01);
                        traceLaser(hit, rx, ry, -1, 0, queue, output, sparks);
                    }
                    if (hasAnyFlag(tileGrid, 0x04) && !tileGrid.isBlocked(1, 0x04)) {
                        // East branch
                        tileGrid.setBlocked(1, 0x04);
                        traceLaser(hit, rx, ry, +1, 0, queue, output, sparks);
                    }
                }
            }

            // spark links
            if (visibleCollision) {
                // The angle follows the travel direction: 0 for +x, 180 for -x, 90 for +y and 270
                // for -y.
                sparks.add(rx, ry, dirX == -1 ? 180 : dirX == 1 ? 0 : dirY == -1 ? 270 : dirY == 1 ? 90 : 0);
            }
        }
    }

    public void rebuildLaser() {
        beamSegments.clear();
        rayPoints.clear();
        sparkPoints.clear();
        
        // The start point is 1.5 tile heights above the base of this two-cell-tall actor, and 33
        // units in from the facing side.
        float startY = getPosY() + stage.tileHeight * 1.5f;
        int direction = this.faceLeft ? -1 : 1;
        float startX = this.faceLeft ? getPosX() + 33f : getPosX() + getWidth() - 33f;

        traceLaser(this, startX, startY, direction, 0, rayPoints, beamSegments, sparkPoints);

        int s, e;

        // Old pooled actors are detached from the stage before the lists are emptied, the same as
        // in clearActors.
        for (s = 0; s < laserBeams.size; s++) {
            GlowImage beam = (GlowImage) laserBeams.get(s);
            beam.remove();
        }
        laserBeams.clear();

        for (s = 0; s < sparks.size; s++) {
            ((SpineActor2) sparks.get(s)).remove();
        }
        sparks.clear();

        // merge segments that share an end point and lie on one line; restart after each merge
        for (s = 0; s < beamSegments.size; ) {
            float x1 = beamSegments.get(s);
            float y1 = beamSegments.get(s + 1);
            float x2 = beamSegments.get(s + 2);
            float y2 = beamSegments.get(s + 3);
            int s2 = s + 4;
            boolean handled = false;

            for (int k = s2; k < beamSegments.size; k += 4) {
                float x3 = beamSegments.get(k);
                float y3 = beamSegments.get(k + 1);
                float x4 = beamSegments.get(k + 2);
                float y4 = beamSegments.get(k + 3);

                // reorder so that the shared point is (x1, y1) == (x4, y4)
                boolean overlap = false;
                // After reordering, the second segment always ends where the first begins; the
                // test that follows then checks that the two segments lie on one line.
                if (x1 == x3 && y1 == y3) {
                    overlap = true;
                    float tmp = x3;
                    x3 = x4;
                    x4 = tmp;
                    tmp = y3;
                    y3 = y4;
                    y4 = tmp;
                } else if (x1 == x4 && y1 == y4) overlap = true;
                else if (x2 == x3 && y2 == y3) {
                    overlap = true;
                    float tmp = x1;
                    x1 = x2;
                    x2 = tmp;
                    tmp = y1;
                    y1 = y2;
                    y2 = tmp;
                    tmp = x3;
                    x3 = x4;
                    x4 = tmp;
                    tmp = y3;
                    y3 = y4;
                    y4 = tmp;
                } else if (x2 == x4 && y2 == y4) {
                    overlap = true;
                    float tmp = x1;
                    x1 = x2;
                    x2 = tmp;
                    tmp = y1;
                    y1 = y2;
                    y2 = tmp;
                }

                if (overlap && (x2 == x3 || y2 == y3)) {
                    // len1 and len2 are signed lengths measured away from the shared point. For
                    // example, with (0,0)-(100,0) and (0,0)-(40,0), len1 is 100 and len2 is 40;
                    // the signs match, so the shorter segment is dropped.
                    float len1 = (x2 - x1) + (y2 - y1);
                    float len2 = (x3 - x4) + (y3 - y4);
                    // With opposite signs the two segments extend in opposite directions, so the
                    // first is replaced by the span between their far ends. For example,
                    // (0,0)-(100,0) and (0,0)-(-50,0) become (100,0)-(-50,0).
                    if (len1 * len2 < 0) {
                        beamSegments.removeRange(s, s + 3);
                        beamSegments.add(x2, y2, x3, y3);
                    } else if (Math.abs(len1) > Math.abs(len2)) {
                        beamSegments.removeRange(k, k + 3);
                    } else {
                        beamSegments.removeRange(s, s + 3);
                    }
                    handled = true;
                    break;
                }
            }
            // A merge shifts the indices, so the scan restarts from the first segment.
            if (handled) s = 0;
            else s += 4;
        }

        // draw beams
        for (s = 0; s < beamSegments.size; s += 4) {
            float x1 = beamSegments.get(s);
            float y1 = beamSegments.get(s + 1);
            float x2 = beamSegments.get(s + 2);
            float y2 = beamSegments.get(s + 3);

            // Extend the segment by 16 at both ends
            if (x1 == x2) {
                if (y2 > y1) {
                    y2 += 16;
                    y1 -= 16;
                } else {
                    y1 += 16;
                    y2 -= 16;
                }
            } else if (y1 == y2) {
                if (x2 > x1) {
                    x2 += 16;
                    x1 -= 16;
                } else {
                    x1 += 16;
                    x2 -= 16;
                }
            }

            GlowImage beam = stage.game.pools.obtain(GlowImage.class);
            laserBeams.add(beam);
            // Beams are drawn one layer above the lion, and sparks (zIndex + 2) are drawn above
            // the beams.
            beam.setOrder(super.zIndex + 1);

            if (x1 == x2) {
                // Vertical
                beam.setDrawable(verticalLaserDrawable);
                // Centres the image on the beam line, using the drawable's minimum width as the
                // beam thickness.
                beam.setX(x1 - verticalLaserDrawable.getMinWidth() / 2f);
                beam.setHeight(Math.abs(y1 - y2));
                beam.setWidth(verticalLaserDrawable.getMinWidth());
                beam.setY(Math.min(y1, y2));
            } else if (y1 == y2) {
                // Horizontal
                beam.setDrawable(laserDrawable);
                beam.setHeight(laserDrawable.getMinHeight());
                beam.setX(Math.min(x1, x2));
                beam.setWidth(Math.abs(x1 - x2));
                beam.setY(y1 - laserDrawable.getMinHeight() / 2f);
            }

            // The loop sound is queued once for each beam that is on screen.
            if (stage.isOnScreen(beam)) {
                // play the loop sound for beams on screen
                stage.putSound(null, "sfx_laze_shoot_loop", 0.5f);
            }

            super.getLayer().addActor(beam);
        }

        // draw sparks
        for (e = 0; e < sparkPoints.size; e += 3) {
            SpineActor2 spark = stage.game.pools.obtain(SpineActor2.class);
            sparks.add(spark);
            spark.setOrder(super.zIndex + 2);
            spark.setPosition(sparkPoints.get(e), sparkPoints.get(e + 1));
            spark.setRotation(sparkPoints.get(e + 2));
            spark.play("lion-laser/fx");
            spark.setSkin("Blue");

            super.getLayer().addActor(spark);
        }
    }

    @Override
    public void copyFrom(BattleActor src) {
        super.copyFrom(src);

        // Only the facing is copied; the beams are rebuilt from it later.
        this.faceLeft = ((LionLaser2) src).faceLeft;
    }

    @Override
    protected BaseActorGroup createView() {
        BaseActorGroup group = super.createView();

        this.laserDrawable = stage.uiSkin.getDrawable("lion-laser/laser");
        this.verticalLaserDrawable = stage.uiSkin.getDrawable("lion-laser/vlaser");

        return group;
    }

    @Override
    public void spawnAt(String skinName, float x, float y) {
        super.spawnAt(skinName, x, y);

        // Removes any beam or spark actors left over from before the spawn.
        clearActors();
    }

    @Override
    public void reset() {
        super.reset();

        this.faceLeft = false;
        // reset() restores a dark grey tint.
        super.tint.set(0.3f, 0.3f, 0.3f, 1f);
    }

    @Override
    public StateActor createCopy() {
        return new LionLaser2();
    }

    @Override
    public void syncView() {
        super.syncView();

        super.setCategoryBits(7659313);
        super.setAnimationLooped("lion-laser/idle", faceLeft);

        // Clears the old actors before tracing afresh for the current position.
        clearActors();
        rebuildLaser();
    }

    @Override
    public void updateView(float delta) {
        // The flag is captured before super.updateView runs, so the rebuild decision uses the
        // value it had on entry.
        boolean updated = viewUpdated;
        super.updateView(delta);
        if (!updated) rebuildLaser();
    }

    private void clearActors() {
        int s;

        for (s = 0; s < laserBeams.size; s++) {
            GlowImage beam = (GlowImage) laserBeams.get(s);
            beam.remove();
        }
        laserBeams.clear();

        for (s = 0; s < sparks.size; s++) {
            ((SpineActor2) sparks.get(s)).remove();
        }
        sparks.clear();
    }
}
