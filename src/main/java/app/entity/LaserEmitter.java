/*
 * Emits a laser from the entity's cell and rebuilds it from scratch on attach, on view sync and on
 * every view update. rebuildBeam picks an origin just outside the emitter and calls traceBeam,
 * which walks the stage grid cell by cell. For each actor it probes, beamHitType decides whether
 * the beam stops there or passes into a tile's center, and from each pass-through tile the trace
 * branches out of every open side. The trace fills three shared buffers: visited starts, line
 * segments and effect anchors. rebuildBeam then merges collinear segments and turns them into
 * pooled glow images and spine effects on the entity's layer.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

import app.ui2.BaseActorGroup;
import app.ui2.GlowImage;
import app.ui2.SpineActor2;

public class LaserEmitter extends FallingObject implements IntCondition {
    // 0 = left, 1 = right, 2 = up, 3 = down
    private int direction;

    /**
     * Horizontal and vertical beam textures, loaded from the skin in createView; rebuildBeam reads
     * their minimum sizes, so the view has to exist before the first rebuild.
     */
    private Drawable redDrawable, verticalDrawable;

    /**
     * Glow images currently on the layer, one per merged segment, removed before each rebuild.
     */
    private Array<GlowImage> beamActors = new Array<>();
    private Array<SpineActor2> fxActors = new Array<>();

    /**
     * Visited trace starts, stored as flat groups of four: x, y, stepX, stepY. Each stop point is
     * also stored here with the direction reversed.
     */
    private FloatArray beamPoints = new FloatArray();
    /**
     * Axis-aligned beam lines, stored as flat groups of four: x1, y1, x2, y2.
     */
    private FloatArray beamSegments = new FloatArray();

    /**
     * Effect anchors, stored as flat groups of three: x, y, rotation in degrees.
     */
    private FloatArray fxPoints = new FloatArray();

    /**
     * Detaches every beam and effect actor from its parent and empties both lists; the three
     * buffers are left as they are.
     */
    private void clearBeamActors() {
        for (int i = 0; i < beamActors.size; i++) {
            beamActors.get(i).remove();
        }
        beamActors.clear();
        for (int i = 0; i < fxActors.size; i++) {
            fxActors.get(i).remove();
        }
        fxActors.clear();
    }


    // 0 = no hit, 1 = beam stops at the entity, 2 = beam passes into the tile's center
    private int beamHitType(BattleActor entity, float originX, float originY, int stepX, int stepY) {
        // An entity without this category bit never stops the beam and never carries it.
        if (!entity.hasAnyCategoryBit(262144)) {
            return 0;
        }
        // A horizontal beam only counts an entity whose vertical span [posY, posY+height) contains
        // the beam's y and that lies ahead of the origin. For stepX 1 its left edge must be at or
        // past originX; for stepX -1 its right edge must be at or before originX. Vertical beams
        // mirror this with the x span and the y edges.
        if (stepX != 0) {
            boolean xFound = originY >= entity.getPosY() && originY < entity.getPosY() + entity.getHeight();
            if (xFound) {
                if (!(stepX > 0 ? entity.getPosX() >= originX :
                        originX >= entity.getPosX() + entity.getWidth()))
                    return 0;
            } else {
                return 0;
            }
        } else if (stepY != 0) {
            boolean yFound = originX >= entity.getPosX() && originX < entity.getPosX() + entity.getWidth();
            if (yFound) {
                if (!(stepY > 0 ? entity.getPosY() >= originY :
                        originY >= entity.getPosY() + entity.getHeight()))
                    return 0;
            } else {
                return 0;
            }
        } else {
            return 0;
        }

        // In traceBeam, flag 1 opens a tile's -x side, 4 its +x side, 2 its +y side and 8 its -y
        // side. A tile returns 2 when it is open on the side the beam enters, the beam lies within
        // 9 units of its center line, and it is open straight ahead or on either perpendicular
        // side (10 is 2|8, 5 is 1|4). Example: a beam moving left at y 50 meets a tile at posY 32
        // with height 32; |48 - 50| = 2, so with flags 4 and 1 the result is 2.
        if (entity instanceof TileGrid) {
            TileGrid tile = (TileGrid) entity;
            if (stepX == -1) {
                if ((hasAllFlags(tile, 4)) && Math.abs(entity.getPosY() + entity.getHeight() / 2 - originY) <= 9) {
                    if (hasAllFlags(tile, 1)) {
                        return 2;
                    } else if (hasAnyFlag(tile, 10)) {
                        return 2;
                    }
                }
            } else if (stepX == 1) {
                if (hasAllFlags(tile, 1) && Math.abs(entity.getPosY() + entity.getHeight() / 2 - originY) <= 9) {
                    if (hasAllFlags(tile, 4)) {
                        return 2;
                    } else if (hasAnyFlag(tile, 10)) {
                        return 2;
                    }
                }
            } else if (stepY == -1) {
                if (hasAllFlags(tile, 2) && Math.abs(entity.getPosX() + entity.getWidth() / 2 - originX) <= 9) {
                    if (hasAllFlags(tile, 8)) {
                        return 2;
                    } else if (hasAnyFlag(tile, 5)) {
                        return 2;
                    }
                }
            } else if (stepY == 1) {
                if (hasAllFlags(tile, 8) && Math.abs(entity.getPosX() + entity.getWidth() / 2 - originX) <= 9) {
                    if (hasAllFlags(tile, 2)) {
                        return 2;
                    }
                    if (hasAnyFlag(tile, 5)) {
                        return 2;
                    }
                }
            }
        }

        // Any other entity ahead, including a tile that fails the opening test, stops the beam at
        // its near edge.
        return 1;
    }

    /**
     * Casts one straight beam from the origin in the unit direction (stepX, stepY), ignoring the
     * excluded actor, and appends its segment. Pass-through tiles add branches by recursion. The
     * buffer parameters shadow the fields of the same names; rebuildBeam passes in the fields
     * themselves.
     */
    private void traceBeam(BattleActor excluded, float originX, float originY, int stepX, int stepY, FloatArray beamPoints, FloatArray beamSegments, FloatArray fxPoints) {

        // 检查是否已经处理过相同的路径（包括方向）
        for (int i = 0; i < beamPoints.size; i += 4) {
            float startX = beamPoints.get(i);
            float startY = beamPoints.get(i + 1);
            float direX = beamPoints.get(i + 2);
            float direY = beamPoints.get(i + 3);

            if (originX == startX && originY == startY && stepX == direX && stepY == direY) {
                return;
            }
        }

        // The start is recorded before walking, so a branch that returns to this start in this
        // direction ends at once, and loops between tiles terminate.
        beamPoints.add(originX, originY, stepX, stepY);
        int cellX = MathUtils.floor(originX / stage.tileWidth);
        int cellY = MathUtils.floor(originY / stage.tileHeight);
        BattleActor hitActor = null;


        // The axis across the beam gets an offset of 1, so each step probes the cell and its two
        // neighbours on either side of the beam line. For stepX 1 the probes are (cx, cy), (cx,
        // cy-1) and (cx, cy+1). beamHitType rejects any probe whose span misses the beam.
        int offsetX = stepX != 0 ? 0 : 1;
        int offsetY = stepY != 0 ? 0 : 1;
        int type = 0;

        while (true) {

            // The walk stops at the first probe with a nonzero hit type, or when the cell leaves
            // the grid; in that case hitActor is cleared.
            if (cellX >= 0 && cellX < stage.cols && cellY >= 0 && cellY < stage.rows) {
                hitActor = stage.getOrCreateTile(cellX, cellY);

                if (hitActor != null && hitActor != excluded) {
                    type = beamHitType(hitActor, originX, originY, stepX, stepY);
                    if (type != 0) break;
                }
                hitActor = stage.getOrCreateTile(cellX - offsetX, cellY - offsetY);
                if (hitActor != null && hitActor != excluded) {
                    type = beamHitType(hitActor, originX, originY, stepX, stepY);
                    if (type != 0) break;
                }

                hitActor = stage.getOrCreateTile(cellX + offsetX, cellY + offsetY);
                if (hitActor != null && hitActor != excluded) {
                    type = beamHitType(hitActor, originX, originY, stepX, stepY);
                    if (type != 0) break;
                }

                cellX = cellX + stepX;
                cellY = cellY + stepY;
            } else {
                hitActor = null;
                break;
            }
        }
        // A beam that hits nothing runs to the grid border: to cols*tileWidth or rows*tileHeight
        // for a positive step, and to 0 for a negative one.
        if (hitActor == null) {
            beamSegments.add(originX, originY);

            if (stepX == 1) {
                beamSegments.add(stage.tileWidth * stage.cols, originY);
            } else if (stepX == -1) {
                beamSegments.add(0, originY);
            } else if (stepY == 1) {
                beamSegments.add(originX, stage.tileHeight * stage.rows);
            } else if (stepY == -1) {
                beamSegments.add(originX, 0);
            }

        } else {
            // The segment ends at the actor's near edge for a stop (type 1) or at its center for a
            // pass-through (type 2). The end point is also recorded with the reversed step, so a
            // branch that traces back along this line from there is skipped. A stop also adds an
            // effect anchor 5 units inside the near edge, rotated 0, 180, 90 or 270 degrees for a
            // right, left, +y or -y beam.
            beamSegments.add(originX, originY);

            if (stepX == 1) {
                // Example: with stepX 1 and an actor at posX 128 with width 32, type 1 ends the
                // segment at 128 with an effect at 133, and type 2 ends it at 144.
                beamSegments.add(hitActor.getPosX() + (type == 1 ? 0 : hitActor.getWidth() / 2), originY);
                beamPoints.add(hitActor.getPosX() + (type == 1 ? 0 : hitActor.getWidth() / 2), originY, -stepX, -stepY);
                if (type == 1) {
                    fxPoints.add(hitActor.getPosX() + 5, originY, 0);
                }

            } else if (stepX == -1) {
                beamSegments.add((hitActor.getPosX() + hitActor.getWidth()) - (type == 1 ? 0 : hitActor.getWidth() / 2), originY);
                beamPoints.add((hitActor.getPosX() + hitActor.getWidth()) - (type == 1 ? 0 : hitActor.getWidth() / 2), originY, -stepX, -stepY);
                if (type == 1) {
                    fxPoints.add(hitActor.getPosX() + hitActor.getWidth() - 5, originY, 180);
                }

            } else if (stepY == 1) {
                beamSegments.add(originX, hitActor.getPosY() + (type == 1 ? 0 : hitActor.getHeight() / 2));
                beamPoints.add(originX, hitActor.getPosY() + (type == 1 ? 0 : hitActor.getHeight() / 2), -stepX, -stepY);
                if (type == 1) {
                    fxPoints.add(originX, hitActor.getPosY() + 5, 90);
                }
            } else if (stepY == -1) {
                beamSegments.add(originX, (hitActor.getPosY() + hitActor.getHeight()) - (type == 1 ? 0 : hitActor.getHeight() / 2));
                beamPoints.add(originX, (hitActor.getPosY() + hitActor.getHeight()) - (type == 1 ? 0 : hitActor.getHeight() / 2), -stepX, -stepY);
                if (type == 1) {
                    fxPoints.add(originX, hitActor.getPosY() + hitActor.getHeight() - 5, 270);
                }
            }

            hitActor.addLaserType(this, 2);
            if (type == 2) {


                // Only a TileGrid can yield type 2, so this cast holds. Branches start at the
                // tile's center and pass the tile as excluded, so it cannot catch its own beam.
                TileGrid hitTile = (TileGrid) hitActor;
                hitTile.clear();
                float newOriginX = hitActor.getPosX() + hitActor.getWidth() / 2;
                float newOriginY = hitActor.getPosY() + hitActor.getHeight() / 2;

                // Each side of a tile is used at most once: setBlocked marks the side before the
                // recursive call, and isBlocked skips it afterwards. A horizontal beam goes
                // straight on only through the far side (flag 4 moving +x, flag 1 moving -x), so
                // the side it entered by is never re-emitted. Flags 2 and 8 branch the beam to +y
                // and -y.
                if (stepX != 0) {
                    if (stepX == 1 && hasAnyFlag(hitTile, 4) && !hitTile.isBlocked(2, 4)) {
                        hitTile.setBlocked(2, 4);
                        traceBeam(hitActor, newOriginX, newOriginY, stepX, stepY, beamPoints, beamSegments, fxPoints);
                    }
                    if (stepX == -1 && hasAnyFlag(hitTile, 1) && !hitTile.isBlocked(2, 1)) {
                        hitTile.setBlocked(2, 1);
                        traceBeam(hitActor, newOriginX, newOriginY, stepX, stepY, beamPoints, beamSegments, fxPoints);
                    }
                    if (hasAnyFlag(hitTile, 2) && !hitTile.isBlocked(2, 2)) {
                        hitTile.setBlocked(2, 2);
                        traceBeam(hitActor, newOriginX, newOriginY, 0, 1, beamPoints, beamSegments, fxPoints);
                    }
                    if (hasAnyFlag(hitTile, 8)
                            && !hitTile.isBlocked(2, 8)) {
                        hitTile.setBlocked(2, 8);
                        traceBeam(hitActor, newOriginX, newOriginY, 0, -1, beamPoints, beamSegments, fxPoints);
                    }
                } else if (stepY != 0) {
                    if (stepY == 1 && hasAnyFlag(hitTile, 2) && !hitTile.isBlocked(2, 2)) {
                        hitTile.setBlocked(2, 2);
                        traceBeam(hitActor, newOriginX, newOriginY, stepX, stepY, beamPoints, beamSegments, fxPoints);
                    }
                    if (stepY == -1 && hasAnyFlag(hitTile, 8) && !hitTile.isBlocked(2, 8)) {
                        hitTile.setBlocked(2, 8);
                        traceBeam(hitActor, newOriginX, newOriginY, stepX, stepY, beamPoints, beamSegments, fxPoints);
                    }
                    if (hasAnyFlag(hitTile, 1) && !hitTile.isBlocked(2, 1)) {
                        hitTile.setBlocked(2, 1);
                        traceBeam(hitActor, newOriginX, newOriginY, -1, 0, beamPoints, beamSegments, fxPoints);
                    }
                    if (hasAnyFlag(hitTile, 4) && !hitTile.isBlocked(2, 4)) {
                        hitTile.setBlocked(2, 4);
                        traceBeam(hitActor, newOriginX, newOriginY, 1, 0, beamPoints, beamSegments, fxPoints);
                    }
                }
            }
        }
    }

    public LaserEmitter() {
    }

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);

        // The direction defaults to left when the property is absent. Matching ignores case, and
        // any value other than left, right or up becomes down with rotation 0.
        String direction = props.get("direction", "left", String.class);

        if ("left".equalsIgnoreCase(direction)) {
            setRotationValue(-90);
            this.direction = 0;
        } else if ("right".equalsIgnoreCase(direction)) {
            setRotationValue(90);
            this.direction = 1;
        } else if ("up".equalsIgnoreCase(direction)) {
            setRotationValue(180);
            this.direction = 2;
        } else {
            setRotationValue(0);
            this.direction = 3;
        }

        boolean staticEmitter = props.get("static", false, boolean.class);
        if (staticEmitter) {
            setCategoryBits(70571109);
        } else {
            setCategoryBits(16047925);
        }
    }

    @Override
    public void syncView() {
        super.syncView();

        // The old beam actors are dropped before the rebuild, so a resync never leaves stale glow
        // images on the layer.
        setAnimation("red-laser/idle");
        clearBeamActors();
        rebuildBeam();
    }

    /**
     * Compares flag with the value returned by wall.size(). All bits of flag must be set: with a
     * value of 5, flag 4 passes and flag 6 fails.
     */
    public final boolean hasAllFlags(TileGrid wall, int flag) {
        int f = wall.size();
        return (f & flag) == flag;
    }

    /**
     * True when any bit of flag is set in wall.size(): with a value of 5, flag 5 passes and flag
     * 10 fails.
     */
    public final boolean hasAnyFlag(TileGrid wall, int flag) {
        int f = wall.size();
        return (f & flag) != 0;
    }

    protected void onAttached(BattleActor target) {
        rebuildBeam();
    }

    /**
     * Recomputes the whole beam on every call, replacing every glow image and effect actor.
     */
    public void rebuildBeam() {
        beamSegments.clear();
        beamPoints.clear();
        fxPoints.clear();
        // The origin starts at the center of the emitter's tile and moves gap units in the firing
        // direction. With posX 64, tileWidth 32 and direction left, originX is 64 + 16 - 16 = 64.
        // Direction 2 steps +y and direction 3 steps -y.
        float originX = this.getPosX() + stage.tileWidth * 0.5f;
        float originY = this.getPosY() + stage.tileHeight * 0.5f;
        int stepX = 0;
        int stepY = 0;
        int gap = 16;

        if (direction == 0) {
            originX = originX - gap;
            stepX = -1;
        } else if (direction == 1) {
            originX = originX + gap;
            stepX = 1;
        } else if (direction == 2) {
            originY = originY + gap;
            stepY = 1;
        } else if (direction == 3) {
            originY = originY - gap;
            stepY = -1;
        }

        // The emitter passes itself as excluded, so the trace ignores it if it turns up as a
        // probed actor.
        traceBeam(this, originX, originY, stepX, stepY, beamPoints, beamSegments, fxPoints);
        for (int i = 0; i < beamActors.size; i++) {
            beamActors.get(i).remove();
        }
        beamActors.clear();
        for (int i = 0; i < fxActors.size; i++) {
            fxActors.get(i).remove();
        }
        fxActors.clear();

        // Merge segments sharing an endpoint on the same line; rescan from the start after every change.
        outerLoop:
        while (true) {
            for (int i = 0; i < beamSegments.size; i = i + 4) {
                float x1 = beamSegments.get(i), y1 = beamSegments.get(i + 1), x2 = beamSegments.get(i + 2), y2 = beamSegments.get(i + 3);
                for (int j = i + 4; j < beamSegments.size; j = j + 4) {
                    float x3 = beamSegments.get(j), y3 = beamSegments.get(j + 1), x4 = beamSegments.get(j + 2), y4 = beamSegments.get(j + 3);
                    // The swaps orient every matching pair the same way: the shared point becomes
                    // (x1, y1) = (x4, y4), segment i runs out to (x2, y2), and segment j runs out
                    // to (x3, y3).
                    boolean match = false;
                    if (x1 == x3 && y1 == y3) {
                        match = true;
                        float tx = x3;
                        x3 = x4;
                        x4 = tx;

                        float ty = y3;
                        y3 = y4;
                        y4 = ty;

                    } else if (x1 == x4 && y1 == y4) {
                        match = true;

                    } else if (x2 == x3 && y2 == y3) {
                        match = true;
                        float tx = x1;
                        x1 = x2;
                        x2 = tx;

                        float ty = y1;
                        y1 = y2;
                        y2 = ty;

                        tx = x3;
                        x3 = x4;
                        x4 = tx;

                        ty = y3;
                        y3 = y4;
                        y4 = ty;

                    } else if (x2 == x4 && y2 == y4) {
                        match = true;
                        float tx = x1;
                        x1 = x2;
                        x2 = tx;

                        float ty = y1;
                        y1 = y2;
                        y2 = ty;

                    }

                    // The far ends sharing an x or a y means the two axis-aligned segments are
                    // collinear. a and b are their signed lengths measured outward from the shared
                    // point. Opposite signs mean they lie on opposite sides, so i is replaced by
                    // one segment from (x2, y2) to (x3, y3). Equal signs mean they overlap, so the
                    // shorter one is dropped, or i on a tie. Example: (0,48)-(100,48) and
                    // (100,48)-(160,48) give a = -100 and b = 60, producing (0,48)-(160,48); the
                    // next pass drops the covered (100,48)-(160,48).
                    if (match && (x2 == x3 || y2 == y3)) {
                        float a = x2 - x1 + (y2 - y1);
                        float b = x3 - x4 + (y3 - y4);
                        if (a * b < 0) {
                            beamSegments.removeRange(i, i + 3);
                            beamSegments.add(x2, y2);
                            beamSegments.add(x3, y3);
                        } else if (Math.abs(a) > Math.abs(b)) {
                            beamSegments.removeRange(j, j + 3);
                        } else {
                            beamSegments.removeRange(i, i + 3);
                        }
                        // Any edit shifts the indices, so the scan restarts from the first
                        // segment. It ends after a full pass finds no pair to merge.
                        continue outerLoop;
                    }
                }
            }
            break;
        }

        // Each segment is lengthened by gap at both ends along its axis; a vertical run from y 100
        // to y 200 becomes 84 to 216.
        for (int i = 0; i < beamSegments.size; i = i + 4) {
            float x1 = beamSegments.get(i), y1 = beamSegments.get(i + 1), x2 = beamSegments.get(i + 2), y2 = beamSegments.get(i + 3);
            if (x1 == x2) {
                if (y2 > y1) {
                    y2 = y2 + gap;
                    y1 = y1 - gap;
                } else {
                    y1 = y1 + gap;
                    y2 = y2 - gap;
                }
            } else if (y1 == y2) {
                if (x2 > x1) {
                    x2 = x2 + gap;
                    x1 = x1 - gap;
                } else {
                    x1 = x1 + gap;
                    x2 = x2 - gap;
                }
            }
            // Glow images come from the game's pool and are ordered one above the emitter; effects
            // are ordered two above.
            GlowImage glowImage = stage.game.pools.obtain(GlowImage.class);
            beamActors.add(glowImage);
            glowImage.setOrder(this.zIndex + 1);
            // A vertical segment uses the vertical texture's minimum width, centered on the beam's
            // x. A horizontal segment uses the horizontal texture's minimum height, centered on
            // its y.
            if (x1 == x2) {
                glowImage.setDrawable(verticalDrawable);
                glowImage.setX(x1 - verticalDrawable.getMinWidth() / 2);
                glowImage.setHeight(Math.abs(y1 - y2));
                glowImage.setWidth(verticalDrawable.getMinWidth());
                glowImage.setY(Math.min(y1, y2));
            } else if (y1 == y2) {
                glowImage.setDrawable(redDrawable);
                glowImage.setHeight(redDrawable.getMinHeight());
                glowImage.setX(Math.min(x1, x2));
                glowImage.setWidth(Math.abs(x1 - x2));
                glowImage.setY(y1 - redDrawable.getMinHeight() / 2);
            }

            // The loop sound is requested for each on-screen segment on every rebuild.
            if (stage.isOnScreen(glowImage)) {
                stage.putSound(null, "sfx_laze_shoot_loop", 0.5f);
            }
            getLayer().addActor(glowImage);
        }
        // Each anchor becomes a pooled spine actor with the Red skin, placed at the anchor and
        // rotated by its angle.
        for (int i = 0; i < fxPoints.size; i = i + 3) {
            SpineActor2 actor = stage.game.pools.obtain(SpineActor2.class);
            actor.setSkin("Red");
            fxActors.add(actor);
            actor.setOrder(this.zIndex + 2);
            actor.setPosition(fxPoints.get(i), fxPoints.get(i + 1));
            actor.setRotation(fxPoints.get(i + 2));
            actor.play("lion-laser/fx");
            getLayer().addActor(actor);
        }

    }

    @Override
    public void copyFrom(BattleActor src) {
        // Only direction is copied; the buffers and actors come from the next rebuild. A src that
        // is not a LaserEmitter throws ClassCastException at the cast.
        super.copyFrom(src);
        LaserEmitter laser = (LaserEmitter) src;
        direction = laser.direction;
    }

    @Override
    public boolean accepts(int dir) {
        // The answer is true only while the emitter carries this category bit. It then checks the
        // neighbouring cell in direction dir (0 -x, 1 +x, 2 +y, 3 -y) for either of two flags.
        if (hasAnyCategoryBit(67108864)) {
            if (dir == 0) {
                return stage.hasFlags(cellX - 1, cellY, 16) || stage.hasFlags(cellX - 1, cellY, 32);
            } else if (dir == 1) {
                return stage.hasFlags(cellX + 1, cellY, 64) || stage.hasFlags(cellX + 1, cellY, 32);
            } else if (dir == 2) {
                return stage.hasFlags(cellX, cellY + 1, 128) || stage.hasFlags(cellX, cellY + 1, 256);
            } else if (dir == 3) {
                return stage.hasFlags(cellX, cellY - 1, 512) || stage.hasFlags(cellX, cellY - 1, 256);
            }
        }
        return false;
    }

    @Override
    protected BaseActorGroup createView() {
        BaseActorGroup g = super.createView();

        redDrawable = stage.uiSkin.getDrawable("lion-laser/red-laser");
        verticalDrawable = stage.uiSkin.getDrawable("lion-laser/red-vlaser");
        return g;
    }

    @Override
    public void spawnAt(String animationName, float x, float y) {
        super.spawnAt(animationName, x, y);
        // Respawning removes the beam actors; the next rebuild recreates them.
        clearBeamActors();
    }

    @Override
    public void reset() {
        super.reset();
        direction = 0;
        tint.set(0.3f, 0.3f, 0.3f, 1);
    }

    @Override
    public void updateView(float delta) {
        // Rebuilding every frame keeps the beam in step with tiles whose flags or positions
        // change.
        super.updateView(delta);
        rebuildBeam();
    }

    @Override
    public StateActor createCopy() {
        return new LaserEmitter();
    }


}
