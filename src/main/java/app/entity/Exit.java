/*
 * Level exit that sends the player on to another level. Map properties give the target chapter and
 * level, whether the compass points at it, a forceStart flag passed along with the move, and an
 * art style that defaults to the stage's mapStyle. syncView picks one of four exit animations, may
 * make the exit the stage's selected actor and registers it with the top overlay. updateAnimation
 * fires once, on the first frame that stage.isPlayerEntity(this) holds.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class Exit extends StateActor {
    private boolean triggered, compass, forceStart;
    private int nextLevel, nextChapter, mapStyle;

    @Override
    public void loadFromMapProperties(MapProperties prop) {
        super.loadFromMapProperties(prop);
        nextLevel = prop.get("nextLevel", -1, int.class);
        nextChapter = prop.get("nextChapter", -1, int.class);
        compass = prop.get("compass", Boolean.TRUE, boolean.class);
        forceStart = prop.get("forceStart", Boolean.FALSE, boolean.class);
        mapStyle = prop.get("mapStyle", stage.state.mapStyle, int.class);
    }

    @Override
    public void syncView() {
        super.syncView();
        // Styles outside 0 to 3 leave the animation unset.
        switch (mapStyle) {
            case 0:
                setAnimation("exit/Exit1");
                break;
            case 1:
                setAnimation("exit/Exit2");
                break;
            case 2:
                setAnimation("exit/Exit3");
                break;
            case 3:
                setAnimation("exit/Exit4");
                break;
        }
        if (compass) {
            stage.setSelected(this);
        }
        stage.topOverlay.addExit(this);
    }

    @Override
    public void copyFrom(BattleActor src) {
        super.copyFrom(src);
        Exit other = (Exit) src;
        triggered = other.triggered;
        nextLevel = other.nextLevel;
        compass = other.compass;
        forceStart = other.forceStart;
        nextChapter = other.nextChapter;
        mapStyle = other.mapStyle;
    }

    @Override
    public void reset() {
        super.reset();
        triggered = false;
        nextLevel = -1;
        forceStart = false;
        nextChapter = -1;
        setCategoryBits(0x2000000);
    }

    @Override
    public void updateAnimation(float delta) {
        super.updateAnimation(delta);
        if (!triggered && stage.isPlayerEntity(this)) {
            // Set before the level check, so an exit with nextLevel -1 also stops checking after
            // the player reaches it.
            triggered = true;
            if (nextLevel != -1) {
                // -1 is the default for a missing nextLevel, so such an exit requests no move.
                stage.setPendingMoveTo(forceStart, nextChapter, nextLevel);
            }
        }
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public StateActor createCopy() {
        return new Exit();
    }
}
