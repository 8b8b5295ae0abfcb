/*
 * Loads experience rewards per action name into a shared static map and a table of level
 * thresholds, then answers lookups from both. getExp and getLevelExp depend on load having run:
 * the map starts empty and the threshold array is created only there.
 */
package gameconfig;

import config.BaseConfig;
import config.ConfigReader;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;

public class ExpConfig extends BaseConfig {

    /**
     * Raw map shared by all instances, holding boxed Integers keyed by the same names as the
     * reader keys; each load overwrites those entries.
     */
    public static final ObjectMap expValues = new ObjectMap();

    @Override
    public void load(ConfigReader reader) {
        super.load(reader);
        expValues.put("expGrass",reader.getInt("expGrass",2));
        expValues.put("expWeb",reader.getInt("expWeb",2));
        expValues.put("expIce",reader.getInt("expIce",2));
        expValues.put("expBlueSnake",reader.getInt("expBlueSnake",10));
        expValues.put("expRedSnake",reader.getInt("expRedSnake",20));
        expValues.put("expYellowSpider",reader.getInt("expYellowSpider",10));
        expValues.put("expRedSpider",reader.getInt("expRedSpider",20));
        expValues.put("expGuard",reader.getInt("expGuard",20));
        expValues.put("expFireBall",reader.getInt("expFireBall",20));
        expValues.put("expTurtle",reader.getInt("expTurtle",20));
        expValues.put("expDartMan",reader.getInt("expDartMan",20));
        expValues.put("expMonkey",reader.getInt("expMonkey",20));
        expValues.put("expTorchOn",reader.getInt("expTorchOn",20));
        expValues.put("expBoss1",reader.getInt("expBoss1",400));
        expValues.put("expBoss2",reader.getInt("expBoss2",600));
        expValues.put("expBoss3",reader.getInt("expBoss3",800));
        expValues.put("expBoss4",reader.getInt("expBoss4",1000));
        expValues.put("expHammer",reader.getInt("expHammer",4));
        expValues.put("expHook",reader.getInt("expHook",6));
        expValues.put("expFreeze",reader.getInt("expFreeze",8));
        expValues.put("expPush",reader.getInt("expPush",2));
        expValues.put("expChest",reader.getInt("expChest",10));
        expValues.put("expDiamond",reader.getInt("expDiamond",2));
        expValues.put("expSnail",reader.getInt("expSnail",20));
        expValues.put("expMummy",reader.getInt("expMummy",20));
        expValues.put("expYellowScorpion",reader.getInt("expYellowScorpion",10));
        expValues.put("expRedScorpion",reader.getInt("expRedScorpion",20));
        expValues.put("expWhiteMummy",reader.getInt("expWhiteMummy",10));
        expValues.put("expRedMummy",reader.getInt("expRedMummy",20));
        // The default list has 52 thresholds, rising from 50 to 550647963, all below
        // Integer.MAX_VALUE. Integer.parseInt accepts no spaces, so an override like "50, 100"
        // throws NumberFormatException out of load after levelThresholds has already been
        // replaced, leaving entries from the bad one onward at 0.
        String[] levels = reader.getString("expLevels", "50,100,125,175,237,324,442,604,825,1127,1539,2102,2871,3922,5357,7318,9996,13655,18653,25480,34806,47546,64949,88722,121196,165557,226155,308933,422010,576476,787481,1075719,1469459,2007318,2742047,3745706,5116729,6989582,9547946,13042737,17816710,24338078,33246433,45415472,62038688,84746424,115765768,158138980,216021864,295091354,403102286,550647963").split(",");
        levelThresholds = new int[levels.length];
        for(int i=0;i<levelThresholds.length;i++) {
            levelThresholds[i] = Integer.parseInt(levels[i]);
        }
    }

    private int[] levelThresholds;

    public int getExp(String assetName) {
        if(assetName == null){
            return 0;
        }
        // A null name and a name absent from the map both give 0.
        return (Integer) expValues.get(assetName, Integer.valueOf(0));
    }

    public int getLevelExp(int level) {
        // Clamps instead of failing on range: with the default table, level -3 reads index 0 (50)
        // and level 99 reads index 51 (550647963).
        level = MathUtils.clamp(level, 0, levelThresholds.length - 1);
        return levelThresholds[level];
    }
}
