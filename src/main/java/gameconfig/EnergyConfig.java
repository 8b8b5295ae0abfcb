/*
 * Keeps one process-wide table from cost name to a mutable counter. load fills it from the reader
 * with a built-in default per name, setCosts lays a caller's map over it, and getEnergyCost reads
 * a value back. Because the table is static, every instance shares it, and whichever of load or
 * setCosts ran last decides each entry.
 */
package gameconfig;

import config.BaseConfig;
import config.ConfigReader;
import app.util.Counter;
import com.badlogic.gdx.utils.ObjectMap;

public class EnergyConfig extends BaseConfig {
    /**
     * Raw map from bare cost name to Counter, shared by all instances; readers must cast values
     * back to Counter.
     */
    public static final ObjectMap energyCosts = new ObjectMap();

    public void clearEnergy(String itemKey) {

    }

    /**
     * Updates an existing Counter in place rather than replacing it, so code holding that Counter
     * object sees the new value; a Counter is created only the first time a name is stored.
     */
    private void putEnergy(String itemKey, int value) {
        Counter c = (Counter) energyCosts.get(itemKey, null);
        if (c == null) {
            c = new Counter();
            energyCosts.put(itemKey, c);
        }
        c.set(value);
    }

    /** Puts a character's own costs into the shared map. */
    public void setCosts(ObjectMap<String, Integer> costs) {
        // Each entry overrides the value load stored under the same name, and an unknown name adds
        // a new entry; a null Integer value fails when unboxed for putEnergy. A later load puts
        // the reader values back.
        for (ObjectMap.Entry<String, Integer> cost : costs) {
            putEnergy(cost.key, cost.value);
        }
    }

    /**
     * Appended only to the reader key, never to the map key, so with suffix S energyLava is read
     * from energyLavaS but stored as energyLava.
     */
    private String keySuffix = "";

    @Override
    public void load(ConfigReader reader) {
        super.load(reader);
        // Each line reads name plus suffix, falling back to the number given, and stores it under
        // the bare name; a key the reader lacks gets exactly that default, e.g. energyGateOverlap
        // becomes 500.
        putEnergy("energyGateOverlap", reader.getInt("energyGateOverlap" + keySuffix, 500));
        putEnergy("energyLava", reader.getInt("energyLava" + keySuffix, 100));
        putEnergy("energyRedLaser", reader.getInt("energyRedLaser" + keySuffix, 100));
        putEnergy("energyCheckpoint", reader.getInt("energyCheckpoint" + keySuffix, 100));

        putEnergy("energyPush", reader.getInt("energyPush" + keySuffix, 5));
        putEnergy("energyHammer", reader.getInt("energyHammer" + keySuffix, 10));
        putEnergy("energyPull", reader.getInt("energyPull" + keySuffix, 20));
        putEnergy("energyHammerFreeze", reader.getInt("energyHammerFreeze" + keySuffix, 30));
        putEnergy("energyReset", reader.getInt("energyReset" + keySuffix, 30));
        putEnergy("energyInWater", reader.getInt("energyInWater" + keySuffix, 5));
        putEnergy("energyLift", reader.getInt("energyLift" + keySuffix, 25));
        putEnergy("energyStoneDrop", reader.getInt("energyStoneDrop" + keySuffix, 50));
        putEnergy("energyBreakFreeze", reader.getInt("energyBreakFreeze" + keySuffix, 200));
        putEnergy("energyBlueSnake", reader.getInt("energyBlueSnake" + keySuffix, 50));
        putEnergy("energyRedSnake", reader.getInt("energyRedSnake" + keySuffix, 50));
        putEnergy("energyHeadFire", reader.getInt("energyHeadFire" + keySuffix, 100));
        putEnergy("energyFireTorch", reader.getInt("energyFireTorch" + keySuffix, 100));
        putEnergy("energyBallFire", reader.getInt("energyBallFire" + keySuffix, 100));
        putEnergy("energyBoss1Collide", reader.getInt("energyBoss1Collide" + keySuffix, 50));
        putEnergy("energySnakeFire", reader.getInt("energySnakeFire" + keySuffix, 100));
        putEnergy("energyYellowSpider", reader.getInt("energyYellowSpider" + keySuffix, 50));
        putEnergy("energyRedSpider", reader.getInt("energyRedSpider" + keySuffix, 50));
        putEnergy("energyLongSpike", reader.getInt("energyLongSpike" + keySuffix, 100));
        putEnergy("energyFightGuard", reader.getInt("energyFightGuard" + keySuffix, 100));
        putEnergy("energyCrushBall", reader.getInt("energyCrushBall" + keySuffix, 100));
        putEnergy("energyBombExplode", reader.getInt("energyBombExplode" + keySuffix, 100));
        putEnergy("energyBoss2Collide", reader.getInt("energyBoss2Collide" + keySuffix, 50));
        putEnergy("energyBoss2Slash", reader.getInt("energyBoss2Slash" + keySuffix, 100));
        putEnergy("energyBoss2Attack", reader.getInt("energyBoss2Attack" + keySuffix, 100));
        putEnergy("energyTurtle", reader.getInt("energyTurtle" + keySuffix, 50));
        putEnergy("energyIceSpike", reader.getInt("energyIceSpike" + keySuffix, 50));
        putEnergy("energyDartMan", reader.getInt("energyDartMan" + keySuffix, 50));
        putEnergy("energyDart", reader.getInt("energyDart" + keySuffix, 50));
        putEnergy("energyMonkey", reader.getInt("energyMonkey" + keySuffix, 50));

        putEnergy("energyBoss3Hit", reader.getInt("energyBoss3Hit" + keySuffix, 100));
        putEnergy("energyBoss3Slap", reader.getInt("energyBoss3Slap" + keySuffix, 100));
        putEnergy("energyBoss3Collide", reader.getInt("energyBoss3Collide" + keySuffix, 50));
        putEnergy("energyYellowScorpion", reader.getInt("energyYellowScorpion" + keySuffix, 50));
        putEnergy("energyRedScorpion", reader.getInt("energyRedScorpion" + keySuffix, 50));
        putEnergy("energyWhiteMummy", reader.getInt("energyWhiteMummy" + keySuffix, 100));
        putEnergy("energyRedMummy", reader.getInt("energyRedMummy" + keySuffix, 100));
        putEnergy("energyBoss4Collide", reader.getInt("energyBoss4Collide" + keySuffix, 50));
        putEnergy("energyBoss4Slash", reader.getInt("energyBoss4Slash" + keySuffix, 100));
        putEnergy("energyBoss4Attack", reader.getInt("energyBoss4Attack" + keySuffix, 100));
        putEnergy("energyMummy", reader.getInt("energyMummy" + keySuffix, 100));
        putEnergy("energyFallBlock", reader.getInt("energyFallBlock" + keySuffix, 100));

        putEnergy("energySnail", reader.getInt("energySnail" + keySuffix, 50));
        putEnergy("energyBow", reader.getInt("energyBow" + keySuffix, 50));
        putEnergy("energyElectric", reader.getInt("energyElectric" + keySuffix, 100));
        putEnergy("energySkull", reader.getInt("energySkull" + keySuffix, 100));

        // The only negative default, so unless overridden getEnergyCost returns -100 for this
        // name; callers get the sign as is.
        putEnergy("energyBoost", reader.getInt("energyBoost" + keySuffix, -100));
        putEnergy("energyInitial", reader.getInt("energyInitial" + keySuffix, 500));
    }

    /**
     * Returns 0 for a name never stored, the same result as a cost configured as 0, so the two
     * cases cannot be told apart here.
     */
    public int getEnergyCost(final String itemKey) {
        Counter c = (Counter) energyCosts.get(itemKey, null);
        if (c == null) return 0;
        return c.get();
    }

}
