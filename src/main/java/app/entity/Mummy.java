package app.entity;

import app.ui2.SpineActor;
import com.badlogic.gdx.maps.MapProperties;

/**
 * Steps towards the player up to `steps` cells per turn, sliding between cells at 360 pixels per
 * second. Arrival is reported to the MummyPack listener.
 */
public class Mummy extends StateActor {
    private MummyPack listener;
    private int steps;
    private String skin;
    private String animWalk, animIdle, animClimb, animClimbUp, animClimbDown;
    private String animClimbIdle, animClimbDownIdle, animClimbUpIdle;
    private String sfxMove;
    private boolean vertical;
    private int stepCount;
    private boolean moving;
    private String nextAnim;

    private float velocityX, velocityY;
    private float destX, destY;

    /**
     * This function checks whether the mummy can step into a target cell. The cell must not be blocked and
     * must have no wall facing the direction of the step.
     * @param mCellX Potential mummy X cell to move into
     * @param mCellY Potential mummy Y cell to move into
     * @param axis Direction of the step: 0 is left, 1 is right, 2 is towards a higher cell y, 3 is towards a lower cell y
     * @return True if the mummy can move to the target cell, false otherwise.
     */
    private boolean canStep (int mCellX, int mCellY, int axis) {
        if (stage.isBackgroundTile(mCellX, mCellY)) {
            return false;
        }
        // Flag 4096 at the target blocks a step from any direction.
        if (stage.hasFlagAt(mCellX, mCellY, 4096)) {
            return false;
        }
        // These are the same flag bits per direction as Monkey.canMoveTo.
        if (axis == 0 && stage.hasFlags(mCellX, mCellY, 4)) {
            return false;
        }
        else if (axis == 1 && stage.hasFlags(mCellX, mCellY, 1)){
            return false;
        }
        else if (axis == 2 && stage.hasFlags(mCellX, mCellY, 8)){
            return false;
        }
        else if (axis == 3 && stage.hasFlags(mCellX, mCellY, 2)){
            return false;
        }
        return true;
    }

    /**
     * This method moves the mummy to the target location. It will also set up the speed of the moving mummy.
     * @param mCellX The target cell X the mummy will move to
     * @param mCellY The target cell Y the mummy will move to
     * @param velX The horizontal speed of the mummy
     * @param velY The vertical speed of the mummy
     */
    private void startStep (int mCellX, int mCellY, float velX, float velY) {
        moving = true;
        destX = mCellX * stage.tileWidth;
        destY = mCellY * stage.tileHeight;
        velocityX = velX;
        velocityY = velY;

        if (cellX == mCellX) {
            if (cellY > mCellY) {
                setAnimation(animClimbDown);
                // The mummy rests standing when the target is on row 0 or the cell below has flag
                // 1; otherwise it rests in a climbing pose.
                nextAnim = (mCellY == 0 || stage.hasFlagAt(mCellX, mCellY - 1, 1)) ? animIdle : animClimbDownIdle;
            }
            else {
                setAnimation(animClimbUp);
                nextAnim = animClimbUpIdle;
            }
        }
        else if (cellX > mCellX) {
            // A step to the left flips the animation. The climb animation is used when the target
            // has no support below.
            setAnimationClearing((mCellY != 0 && !stage.hasFlagAt(mCellX, mCellY - 1, 1)) ? animClimb : animWalk, true, true);
            nextAnim = (mCellY == 0 || stage.hasFlagAt(mCellX, mCellY - 1, 1)) ? animIdle : animClimbIdle;
        }
        else {
            setAnimationClearing((mCellY != 0 && !stage.hasFlagAt(mCellX, mCellY - 1, 1)) ? animClimb : animWalk, false, true);
            nextAnim = (mCellY == 0 || stage.hasFlagAt(mCellX, mCellY - 1, 1)) ? animIdle : animClimbIdle;
        }

        if (sfxMove != null) {
            playSound(sfxMove);
        }
    }

    /**
     * Checks if the current mummy ranks higher in priority in moving before another mummy does.
     * Ranking works in the following way:
     * 1. The mummy with more allowed move steps ranks higher; equal step limits fall through to the next rule.
     * 2. On a tie in the step limit, a vertical mummy ranks higher.
     * @param other The mummy to compare with
     * @return True if this mummy moves first
     */
    public boolean hasPriorityOver(Mummy other) {
        if (steps != other.steps) {
            // The limits differ here, so >= behaves as >.
            return steps >= other.steps;
        }
        else {
            // With equal limits, two vertical mummies each report priority over the other, and two
            // horizontal ones report none.
            return vertical;
        }
    }

    /**
     * Try to make this mummy step towards the player. The mummy first checks its starting axis (vertical or
     * horizontal) for a step towards the player. If that is blocked, the mummy checks the other axis.
     * @return True if the mummy was able to move, false otherwise.
     */
    public boolean tryStep () {
        // The step budget lasts until clearStep resets stepCount.
        if (stepCount >= steps) {
            return false;
        }

        BattleActor player = stage.player;
        int pX = player.cellX;
        int pY = player.cellY;

        // A vertical mummy tries the y axis before x; a horizontal one the reverse. At most one
        // step starts per call.
        if (vertical) {
            if (cellY > pY && canStep(cellX, cellY - 1, 3)) {
                startStep(cellX, cellY - 1, 0, -360.0f);
            }
            else if (cellY < pY && canStep(cellX, cellY + 1, 2)) {
                startStep(cellX, cellY + 1, 0, 360.0f);
            }
            else if (cellX > pX && canStep(cellX - 1, cellY, 0)) {
                startStep(cellX - 1, cellY, -360.0f, 0);
            }
            else if (cellX < pX && canStep(cellX + 1, cellY, 1)) {
                startStep(cellX + 1, cellY, 360.0f, 0);
            }
        }
        else {
            if (cellX > pX && canStep(cellX - 1, cellY, 0)) {
                startStep(cellX - 1, cellY, -360.0f, 0);
            }
            else if (cellX < pX && canStep(cellX + 1, cellY, 1)) {
                startStep(cellX + 1, cellY, 360.0f, 0);
            }
            else if (cellY > pY && canStep(cellX, cellY - 1, 3)) {
                startStep(cellX, cellY - 1, 0, -360.0f);
            }
            else if (cellY < pY && canStep(cellX, cellY + 1, 2)) {
                startStep(cellX, cellY + 1, 0, 360.0f);
            }
        }
        // stepCount counts only steps that actually started.
        if (moving) {
            stepCount++;
            return true;
        }
        return false;
    }

    public void clearStep () {
        // This also stops a step in flight without snapping the position to a cell.
        stepCount = 0;
        moving = false;
        velocityY = 0.0f;
        velocityX = 0.0f;
        destY = 0.0f;
        destX = 0.0f;
        nextAnim = null;
    }

    @Override
    public void loadFromMapProperties(MapProperties props) {
        super.loadFromMapProperties(props);
        steps = props.get("steps", 0, int.class);
        vertical = props.get("vertical", false, boolean.class);
        skin = props.get("skin", null, String.class);

        animClimb = props.get("animClimb", null, String.class);
        animWalk = props.get("animWalk", null, String.class);
        animIdle = props.get("animIdle", null, String.class);
        animClimbUp = props.get("animClimbUp", null, String.class);
        animClimbDown = props.get("animClimbDown", null, String.class);
        animClimbIdle = props.get("animClimbIdle", null, String.class);
        animClimbUpIdle = props.get("animClimbUpIdle", null, String.class);
        animClimbDownIdle = props.get("animClimbDownIdle", null, String.class);
        sfxMove = props.get("sfxMove", null, String.class);
    }

    public void setListener (MummyPack listener) {
        this.listener = listener;
    }

    @Override
    public void syncView() {
        super.syncView();
        // Faces left when standing to the right of the player.
        boolean atBottom = stage.hasFlagAt(cellX, cellY - 1, 1) || cellY == 0;
        setAnimationClearing(atBottom ? animIdle : animClimbIdle, cellX > stage.player.cellX, true);
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        stage.addExp("expMummy");
    }

    @Override
    public void copyFrom(BattleActor mummy) {
        super.copyFrom(mummy);
        Mummy copied = (Mummy)mummy;
        steps = copied.steps;
        vertical = copied.vertical;
        stepCount = copied.stepCount;
        moving = copied.moving;
        velocityX = copied.velocityX;
        velocityY = copied.velocityY;
        destX = copied.destX;
        destY = copied.destY;
        nextAnim = copied.nextAnim;
    }

    @Override
    public void reset() {
        super.reset();

        vertical = false;
        stepCount = 0;
        steps = 0;
        moving = false;
        velocityY = 0.0f;
        velocityX = 0.0f;
        destY = 0.0f;
        destX = 0.0f;
        nextAnim = null;
    }

    @Override
    public void updateAnimation(float dt) {
        super.updateAnimation(dt);

        // A destroyed mummy stops sliding.
        if (isDestroyed()) {
            return;
        }

        if (moving) {
            setPosition(getPosX() + velocityX * dt, getPosY() + velocityY * dt);

            float posX = getPosX();
            float posY = getPosY();

            if (velocityX > 0) {
                if (posX >= destX) {
                    setPosX(destX);
                    velocityX = 0;
                }
            }
            else if (velocityX < 0) {
                if (posX <= destX) {
                    setPosX(destX);
                    velocityX = 0;
                }
            }

            if (velocityY > 0) {
                if (posY >= destY) {
                    setPosY(destY);
                    velocityY = 0;
                }
            }
            else if (velocityY < 0) {
                if (posY <= destY) {
                    setPosY(destY);
                    velocityY = 0;
                }
            }
            if (velocityX == 0 && velocityY == 0) {
                moving = false;
                // The listener is called at the end of every step, so setListener must have been
                // called before a step can finish.
                listener.onMummyDefeated(this);
                if (nextAnim != null) {
                    // The resting animation keeps the current flipX.
                    setAnimationClearing(nextAnim, flipX, true);
                }
            }
        }
    }

    @Override
    public void updateView(float delta) {
        ((SpineActor)getView()).setKey(skin);
        super.updateView(delta);
    }

    @Override
    public StateActor createCopy() {
        return new Mummy();
    }
}
