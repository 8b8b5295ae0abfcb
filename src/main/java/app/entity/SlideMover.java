/*
 * Moves an actor in a straight line at a set speed along one axis; horizontal motion is handled
 * first, and vertical motion only while speedX is zero. Each updateAnimation call projects a
 * target position, then walks the cells from the current leading edge toward the target cell. The
 * walk stops at the player or at an entity that matches hitMask, and each entity met on the way
 * gets onLinked. A blocked slide zeroes that axis's speed, snaps the actor next to the blocker and
 * calls onSlideEnd; otherwise the actor moves to the target. Subclasses can change canStop and
 * onSlideEnd.
 */
package app.entity;

import com.badlogic.gdx.math.MathUtils;

public class SlideMover extends StateActor {
    private float speedX;

    private float speedY;

    /**
     * Category bits of entities that block the slide; entities without them are passed and only
     * notified.
     */
    private int hitMask;

    /**
     * Effect name passed to the player's startHitEffect when the mover runs into the player.
     */
    private String pushEffect;

    /**
     * Consulted only in vertical slides over a cell where hasWaterAbove holds; returning false
     * lets the mover pass that cell.
     */
    protected boolean canStop() {
        return true;
    }

    /**
     * Called after a blocked slide, with vertical true for the Y axis.
     */
    protected void onSlideEnd(boolean vertical) {
    }

    public void setPushEffect(String effect) {
        this.pushEffect = effect;
    }

    public void setHitMask(int mask) {
        this.hitMask = mask;
    }

    public void setSpeed(float x, float y) {
        this.speedX = x;
        this.speedY = y;
    }

    public float getSpeedX() {
        return this.speedX;
    }

    public float getSpeedY() {
        return this.speedY;
    }

    @Override
    public final int getKind() {
        return 3;
    }

    @Override
    public StateActor createCopy() {
        return new SlideMover();
    }

    @Override
    public void copyFrom(BattleActor source) {
        super.copyFrom(source);
        SlideMover other = (SlideMover) source;
        this.speedX = other.speedX;
        this.speedY = other.speedY;
        this.pushEffect = other.pushEffect;
        this.hitMask = other.hitMask;
    }

    @Override
    public void reset() {
        super.reset();
        this.speedX =
            this.speedY = 0.0f;
        this.hitMask = 0;
        this.pushEffect = null;
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        if (this.speedX != 0.0f) {
            boolean hit = false;
            float start = this.getPosX();
            float stopPos = start;
            // With posX 64, speedX 128 and delta 0.5, target is 128.
            float target = start + this.speedX * delta;
            // The leading edge is the left side when moving left and target + width when moving
            // right.
            float edge = this.speedX < 0.0f ? target : target + this.getWidth();
            // Column of the leading edge at the target, clamped to the grid. With tileWidth 32,
            // width 32 and target 128 moving right, edge is 160 and lastCol is 5.
            int lastCol = MathUtils.clamp(MathUtils.floor(edge / this.stage.tileWidth), 0, this.stage.cols - 1);
            int step = this.speedX > 0.0f ? 1 : -1;
            int col = MathUtils.floor(this.speedX < 0.0f ? start / this.stage.tileWidth : (start + this.getWidth()) / this.stage.tileWidth);
            // walk the columns from the current to the target position until something blocks the mover
            do {
                // In the final column the player blocks only if the edge reaches into the player's
                // span; in an earlier column the player's presence alone blocks.
                if (this.stage.isPlayerCell(col, this.cellY)) {
                    if (col == lastCol) {
                        if (edge >= this.stage.player.getPosX() && edge <= this.stage.player.getPosX() + this.stage.player.getWidth()) {
                            this.stage.player.startHitEffect(this.pushEffect, this);
                            // Moving left stops at the player's right side; moving right stops one
                            // tile width before the player's left side, so a player at 160 gives a
                            // stop at 128.
                            stopPos = this.speedX < 0.0f ? this.stage.player.getPosX() + this.stage.player.getWidth() : this.stage.player.getPosX() - this.stage.tileWidth;
                            hit = true;
                        }
                    } else {
                        this.stage.player.startHitEffect(this.pushEffect, this);
                        stopPos = this.speedX < 0.0f ? this.stage.player.getPosX() + this.stage.player.getWidth() : this.stage.player.getPosX() - this.stage.tileWidth;
                        hit = true;
                    }
                }
                BattleActor other = this.stage.getEntityAt(col, this.cellY);
                if (other != null) {
                    if (other.hasAnyCategoryBit(this.hitMask)) {
                        // Entities carrying bit 0x1000000 block by cell and skip the edge overlap
                        // test; other blockers in the final column block only when the edge
                        // overlaps them.
                        if (col == lastCol && !other.hasAnyCategoryBit(0x1000000)) {
                            if (edge >= other.getPosX() && edge <= other.getPosX() + other.getWidth()) {
                                stopPos = this.speedX < 0.0f ? other.getPosX() + other.getWidth() : other.getPosX() - this.stage.tileWidth;
                                hit = true;
                            }
                        } else if (other.hasAnyCategoryBit(0x1000000)) {
                            // stop on the column before this entity
                            stopPos = (float)(col - step) * this.stage.tileWidth;
                            hit = true;
                        } else {
                            stopPos = this.speedX < 0.0f ? other.getPosX() + other.getWidth() : other.getPosX() - this.stage.tileWidth;
                            hit = true;
                        }
                    }
                    // Every entity met is notified, whether it blocks or not; in the final column,
                    // entities without bit 0x1000000 are notified only when the edge overlaps
                    // them.
                    if (col == lastCol && !other.hasAnyCategoryBit(0x1000000)) {
                        if (edge >= other.getPosX() && edge <= other.getPosX() + other.getWidth()) {
                            other.onLinked(this);
                        }
                    } else {
                        other.onLinked(this);
                    }
                }
                // The walk ends at the target column or at the first block; the loop guard keeps
                // col inside the grid.
                if (col == lastCol || hit) break;
                col += step;
            } while (col >= 0 && col < this.stage.cols);
            if (hit) {
                // Zeroing the speed keeps later frames from moving the actor again until a new
                // speed is set.
                this.speedX = 0.0f;
                this.setPosX(stopPos);
                this.setCell(MathUtils.floor(stopPos / this.stage.tileWidth), this.cellY);
                this.onSlideEnd(false);
            } else {
                // The new cell comes from the target's left coordinate, not from the leading edge.
                this.setPosX(target);
                this.setCell(MathUtils.floor(target / this.stage.tileWidth), this.cellY);
            }
        } else if (this.speedY != 0.0f) {
            boolean hit = false;
            float start = this.getPosY();
            float stopPos = start;
            float target = start + this.speedY * delta;
            float edge = this.speedY < 0.0f ? target : target + this.getHeight();
            // Same scheme as the horizontal branch, using rows, heights and tileHeight.
            int lastRow = MathUtils.clamp(MathUtils.floor(edge / this.stage.tileHeight), 0, this.stage.rows - 1);
            int step = this.speedY > 0.0f ? 1 : -1;
            int row = MathUtils.floor(this.speedY < 0.0f ? start / this.stage.tileHeight : (start + this.getHeight()) / this.stage.tileHeight);
            // walk the rows from the current to the target position until something blocks the mover
            do {
                if (this.stage.isPlayerCell(this.cellX, row)) {
                    if (row == lastRow) {
                        if (edge >= this.stage.player.getPosY() && edge <= this.stage.player.getPosY() + this.stage.player.getHeight()) {
                            this.stage.player.startHitEffect(this.pushEffect, this);
                            stopPos = this.speedY < 0.0f ? this.stage.player.getPosY() + this.stage.player.getHeight() : this.stage.player.getPosY() - this.stage.tileHeight;
                            hit = true;
                        }
                    } else {
                        this.stage.player.startHitEffect(this.pushEffect, this);
                        stopPos = this.speedY < 0.0f ? this.stage.player.getPosY() + this.stage.player.getHeight() : this.stage.player.getPosY() - this.stage.tileHeight;
                        hit = true;
                    }
                }
                BattleActor other = this.stage.getEntityAt(this.cellX, row);
                if (other != null) {
                    if (other.hasAnyCategoryBit(this.hitMask)) {
                        if (row == lastRow && !other.hasAnyCategoryBit(0x1000000)) {
                            if (edge >= other.getPosY() && edge <= other.getPosY() + other.getHeight()) {
                                stopPos = this.speedY < 0.0f ? other.getPosY() + other.getHeight() : other.getPosY() - this.stage.tileHeight;
                                hit = true;
                            }
                        } else if (other.hasAnyCategoryBit(0x1000000)) {
                            // stop on the row before this entity
                            stopPos = (float)(row - step) * this.stage.tileHeight;
                            hit = true;
                        } else {
                            stopPos = this.speedY < 0.0f ? other.getPosY() + other.getHeight() : other.getPosY() - this.stage.tileHeight;
                            hit = true;
                        }
                    }
                    if (row == lastRow && !other.hasAnyCategoryBit(0x1000000)) {
                        if (edge >= other.getPosY() && edge <= other.getPosY() + other.getHeight()) {
                            other.onLinked(this);
                        }
                    } else {
                        other.onLinked(this);
                    }
                }
                // Water is checked only if nothing else blocked. stopPos is still start then, so a
                // stop here leaves the mover where it was before this call.
                if (!hit && this.stage.hasWaterAbove(this.cellX, row)) {
                    hit = this.canStop();
                }
                if (row == lastRow || hit) break;
                row += step;
            } while (row >= 0 && row < this.stage.rows);
            if (hit) {
                this.speedY = 0.0f;
                this.setPosY(stopPos);
                this.setCell(this.cellX, MathUtils.floor(stopPos / this.stage.tileHeight));
                this.onSlideEnd(true);
            } else {
                this.setPosY(target);
                this.setCell(this.cellX, MathUtils.floor(target / this.stage.tileHeight));
            }
        }
    }
}
