/*
 * Waits for the player to enter a zone above and around its cell, then locks input, pans the
 * camera, triggers the linked torches and follows itself. After the torch fall animation's
 * duration, it raises the linked LavaFlow. Once that rise ends, it activates the lava and pans the
 * camera back, and onPanComplete then unlocks input. The lava and torch ids come from map
 * properties and are resolved to entities in syncView, which must run before updateAnimation.
 */
package app.entity;

import app.dialogs.GameScreen;
import app.ui2.AnimationCache;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

public class LavaTrap extends StateActor {

    /**
     * Filled in syncView from torchIds.
     */
    private Array<BigTorch> torches = new Array<>();
    private int lavaId;
    private int threshold;
    private int[] torchIds;

    private LavaFlow lava;

    private boolean triggered;
    private boolean falling;
    /**
     * fallDelay is the duration of the "big-torch/fall" animation, read in syncView.
     */
    private float fallTimer = 0, fallDelay;

    /**
     * Tiles left and right of cellX that bound the horizontal trigger range.
     */
    private int left, right;
    private int dustType;

    @Override
    public void loadFromMapProperties(MapProperties mapProps) {
        super.loadFromMapProperties(mapProps);

        this.lavaId = mapProps.get("lavaId", 0, int.class);
        this.threshold = mapProps.get("threshold", 0, int.class);
        this.left = mapProps.get("left", 0, int.class);
        this.right = mapProps.get("right", 0, int.class);

        this.dustType = mapProps.get("dustType", 0, int.class);

        // Comma-separated ids, for example "4,7" gives {4,7}; an empty value leaves torchIds null,
        // and items with spaces or non-digits make parseInt throw NumberFormatException.
        String torchIdsStr = mapProps.get("torches", "", String.class).trim();
        if(torchIdsStr.length() > 0) {
            String[] arr = torchIdsStr.split(",");
            if(arr != null && arr.length > 0) {
                torchIds = new int[arr.length];
                for(int i = 0; i < torchIds.length; i++)
                    torchIds[i] = Integer.parseInt(arr[i]);
            }
        }
    }

    @Override
    public void syncView() {
        super.syncView();

        if(torchIds != null)
            for(int id : torchIds) {
                BattleActor e = stage.getEntityById(id);
                // Ids with no entity are skipped; any entity found must be a BigTorch or the cast
                // throws.
                if(e != null) torches.add((BigTorch)e);
            }

        this.lava = (LavaFlow)stage.getEntityById(lavaId);

        fallDelay = AnimationCache.getInstance().getDuration("big-torch/fall");
    }

    @Override
    public void copyFrom(BattleActor other) {
        super.copyFrom(other);

        // The copy shares the source's LavaFlow, torch objects and id array rather than
        // duplicating them.
        this.lava = ((LavaTrap)other).lava;

        this.torchIds = ((LavaTrap)other).torchIds;
        this.threshold = ((LavaTrap)other).threshold;
        this.torches.clear();
        this.torches.addAll(((LavaTrap)other).torches);

        this.triggered = ((LavaTrap)other).triggered;
        this.falling = ((LavaTrap)other).falling;
        this.fallTimer = ((LavaTrap)other).fallTimer;
        this.fallDelay = ((LavaTrap)other).fallDelay;

        this.pendingDrop = ((LavaTrap)other).pendingDrop;

        this.left = ((LavaTrap)other).left;
        this.right = ((LavaTrap)other).right;
        this.dustType = ((LavaTrap)other).dustType;
    }

    @Override
    public void reset() {
        super.reset();
        lava = null;
        torchIds = null;
        triggered = false;
        torches.clear();
        fallTimer = fallDelay = 0;
        pendingDrop = false;
        this.right = this.left = this.dustType = 0;
    }

    /**
     * Runs when the return pan ends: it restores input, hides the pause control and sets the lava
     * active again.
     */
    private Runnable onPanComplete = new Runnable() {
        @Override
        public void run() {
            stage.unlockInput();
            GameScreen.instance.setPauseVisible(false);
            lava.setActive(true);
        }
    };

    /**
     * Passed to the first pan so that its end triggers nothing; the sequence instead advances on
     * fallTimer.
     */
    private Runnable noopCallback = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Set when the fall delay ends, and cleared once the lava's rise has finished.
     */
    private boolean pendingDrop = false;

    @Override
    public void updateAnimation(float deltaS) {
        super.updateAnimation(deltaS);

        if(!triggered) {
            float playerX = stage.player.getPosX(), playerY = stage.player.getPosY();
            // For example, with cellY 10, threshold 3 and tileHeight 64, this needs playerY ≥ 832;
            // with cellX 20, left 2, right 1 and tileWidth 64, playerX must be in 1152..1344
            // inclusive.
            if(playerY >= (cellY + threshold) * stage.tileHeight) {
                if(playerX >= (cellX - left) * stage.tileWidth && playerX <= (cellX + right) * stage.tileWidth) {
                    triggered = true;
                    stage.lockInput();
                    // The camera aims 4 tiles left of and 3 tiles below the trap, corrected by the
                    // view offset, over a duration of 7.5×60 = 450.
                    float cameraX = getPosX() - 4 * stage.tileWidth,
                            cameraY = getPosY() - 3 * stage.tileHeight;
                    stage.cameraController.panTo(cameraX - stage.getViewOffsetX(),
                            cameraY - stage.getViewOffsetY(), 7.5f*60, noopCallback);
                    for(BigTorch torch : torches)
                        torch.trigger();
                    GameScreen.instance.setPauseVisible(true);

                    // follow is set after panTo, in the same frame the pan starts.
                    stage.cameraController.follow(this);
                    stage.cameraController.setDustType(-1, dustType);

                    falling = true;
                    fallTimer = 0;
                }
            }
        } else if(falling) {
            fallTimer += deltaS;
            // Elapsed time accumulates across frames, so the rise starts on the first frame where
            // the total reaches the fall animation length.
            if(fallTimer >= fallDelay) {
                fallTimer = 0;
                falling = false;
                lava.setHeight(80f);
                // The lava is set to height 80 and told to rise toward 8 tiles at speed 0.002.
                lava.startRise(8 * stage.tileWidth, 0.002f);
                pendingDrop = true;
            }
        }

        // This is checked every frame, outside the trigger branch, and fires once because
        // pendingDrop is cleared.
        if(pendingDrop && !lava.isRising()) {
            pendingDrop = false;
            lava.setActive(true);
            Vector2 tempVec = Pools.obtain(Vector2.class);
            tempVec.set(stage.cameraController.offsetX, stage.cameraController.offsetY);
            // The pan time scales with the camera's current offset, for example an offset of
            // (30,40) has length 50, giving a duration of 100.
            float duration = tempVec.len() / 0.5f;
            stage.cameraController.panThen(duration, onPanComplete);
            // The pooled vector is only needed to compute the length, so it is returned right
            // after.
            Pools.free(tempVec);
        }
    }

    @Override
    public StateActor createCopy() { return new LavaTrap(); }

    @Override
    public int getKind() { return 1; }
}
