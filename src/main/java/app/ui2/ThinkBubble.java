/*
 * Shows a thought bubble beside the player with an icon for a treasure or item type. setTreasure
 * plays the appear animation through the inherited queue, picks the icon and, if the bubble is new
 * or mid-hide, pops the icon in. hide shrinks the icon and queues the disappear animation, and
 * showNextQueued removes the bubble once that animation comes up. The hiding flag links these
 * steps: setTreasure clears it, which cancels a pending removal.
 */
package app.ui2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.entity.Level;

public class ThinkBubble extends TextQueue {
    private final Level scene;
    private int type;
    private Image icon;

    private float appearTime, disappearTime;

    public ThinkBubble(Level scene){
        this.scene = scene;

        // With transform off, the group is drawn without its own scale or rotation, which is
        // cheaper; the icon still applies its own scale.
        setTransform(false);

        icon = new Image();
        addActor(icon);

        setSize(159, 169);

        // Each animation duration is split into equal units. With a 1.2 s appear animation a unit
        // is 0.1 s: the icon waits 9 units and then scales over 3+2+1, ending 1.5 s in. The
        // disappear unit is a thirteenth, and hide uses 6+1+2+4 = 13 units, which matches that
        // animation's full length.
        appearTime = AnimationCache.getInstance().getDuration("gui/think-appear") / 12f;
        disappearTime = AnimationCache.getInstance().getDuration("gui/think-disappear") / 13f;
    }

    private Runnable hideTask = new Runnable() { @Override public void run() { hide(); } };
    private boolean hiding = false;

    @Override
    protected void showNextQueued(String animation) {
        super.showNextQueued(animation);
        if(hiding && "gui/think-disappear".equals(animation)){
            hiding = false;
            remove();
        }
    }

    public void setTreasure(int type){
        // Types 1 to 3 show a tool icon only when the level has tool 1, 2 or 4 and does not ignore
        // it, and otherwise the unknown icon; types outside 1 to 8 keep the previous drawable.
        this.type = type;

        show("gui/think-appear", false, false);

        switch(type){
            case 1: {
                if(scene.hasTool(1) && !scene.isToolIgnored(1))
                    icon.setDrawable(scene.uiSkin.getDrawable("spine/treasure/Sources/Hammer"));
                else
                    icon.setDrawable(scene.uiSkin.getDrawable("treasure/unknown"));
                break;
            }
            case 2: {
                if(scene.hasTool(2) && !scene.isToolIgnored(2))
                    icon.setDrawable(scene.uiSkin.getDrawable("spine/treasure/Sources/Rope"));
                else
                    icon.setDrawable(scene.uiSkin.getDrawable("treasure/unknown"));
                break;
            }
            case 3: {
                if(scene.hasTool(4) && !scene.isToolIgnored(4))
                    icon.setDrawable(scene.uiSkin.getDrawable("spine/treasure/Sources/IceHammer"));
                else
                    icon.setDrawable(scene.uiSkin.getDrawable("treasure/unknown"));
                break;
            }
            case 4: {
                icon.setDrawable(scene.uiSkin.getDrawable("treasure/unknown"));
                break;
            }
            case 5: {
                icon.setDrawable(scene.uiSkin.getDrawable("treasure/stone0"));
                break;
            }
            case 6: {
                icon.setDrawable(scene.uiSkin.getDrawable("game/hammer3"));
                break;
            }
            case 7: {
                icon.setDrawable(scene.uiSkin.getDrawable("game/hook3"));
                break;
            }
            case 8: {
                icon.setDrawable(scene.uiSkin.getDrawable("game/freeze3"));
                break;
            }
        }
        icon.toFront();
        // pack sizes the icon to its drawable, and the three shop icons are then forced to 84x84
        // before centring.
        icon.pack();

        if(type == 8 || type == 6 || type == 7)
            icon.setSize(84, 84);

        icon.setOrigin(Align.center);
        // Centres the icon on a fixed point inside the 159x169 bubble, using the size just set.
        icon.setPosition(74.704f - icon.getWidth()/2f, 88.521996f - icon.getHeight()/2f);

        // A bubble that is already showing just swaps its icon; only a fresh or hiding bubble
        // replays the pop-in.
        if(getParent() == null || hiding) {
            icon.clearActions();
            icon.setScale(0);
            icon.addAction(Actions.delay(appearTime * 9, Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, appearTime * 3),
                Actions.scaleTo(0.9f, 0.9f, appearTime * 2),
                Actions.scaleTo(1f,1f, appearTime)
            )));

            // shop items are shown only briefly
            if(type == 8 || type == 6 || type == 7){
                // Clears the bubble's own actions so that only one auto-hide is pending at a time.
                clearActions();
                addAction(Actions.delay(2, Actions.run(hideTask)));
            }
        }

        // Reset last, so a setTreasure call during hiding keeps the bubble instead of letting
        // showNextQueued remove it.
        hiding = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        setPosition(scene.player.getPosX() + scene.tileWidth, scene.player.getPosY() + scene.player.getHeight());
    }

    public void hide(){
        // A repeat call while already hiding does not restart the shrink, but it still queues the
        // disappear animation again.
        if(!hiding){
            icon.clearActions();
            icon.setScale(1);
            icon.addAction(Actions.delay(disappearTime * 6, Actions.sequence(
                Actions.scaleTo(0.9f, 0.9f, disappearTime),
                Actions.scaleTo(1.2f, 1.2f, disappearTime * 2),
                Actions.scaleTo(0f, 0f, disappearTime * 4))
            ));
        }

        hiding = true;
        show("gui/think-disappear", false, false);
    }
}
