package app.hud;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;

/**
 * What a playable character brings into a level: the animation keys the player plays, the spine
 * skin of its skeleton (baseKey), the ice block it turns into (energyTileAnim, energyTileSkin) and
 * its own energy costs. Read from the settings element of a character in data.xml; each String
 * field is the attribute of the same name, each cost a child element cost with name and value.
 */
public class CharacterSettings {
    public String baseKey;
    public String energyTileAnim;
    public String energyTileSkin;

    public String upIdle, downIdle, upArrow, downArrow;
    public String baseTile, baseTileLow, plainTile, openTile, afterInteract;
    public String edge, edgeDefault, edgeOpen, edgeWall;
    public String hammerIdle, hammerSide, hammerUp, hammerDown;
    public String freezeIdle, freezeSide, freezeUp, freezeDown;
    public String hookThrow, hookThrowSolid, hookReturn, hookReturnSolid;
    public String waterIdle, waterUp, waterDown, waterPush, drown;
    public String hitAir, hitGround, hitStrong, die, respawn, portalOut;
    public String chestOpen, chestReward, unlockA, unlockB;

    /** Energy cost per action key, e.g. energyPush. */
    public ObjectMap<String, Integer> energyCosts = new ObjectMap<String, Integer>();

    public CharacterSettings(XmlReader.Element element) {
        try {
            for (Field field : ClassReflection.getFields(CharacterSettings.class)) {
                if (field.getType() == String.class) {
                    field.set(this, element.getAttribute(field.getName(), null));
                }
            }
        } catch (ReflectionException e) {
            throw new IllegalStateException(e);
        }
        for (XmlReader.Element cost : element.getChildrenByName("cost")) {
            energyCosts.put(cost.getAttribute("name"), cost.getIntAttribute("value"));
        }
    }
}
