/*
 * Loads the boss4 light bounds and one int array per difficulty, each from its reader key or a
 * built-in default.
 */
package gameconfig;

import config.BaseConfig;
import config.ConfigReader;

public class Boss4Config extends BaseConfig {
    public int[] hardValues;
    public int[] normalValues;
    public int[] easyValues;
    public float lightMin;
    public float lightMax;


    @Override
    public void load(ConfigReader reader) {
        super.load(reader);
        // An exception skips the remaining reads, leaving later fields as they were (null arrays
        // on a first load); the trace is printed, not rethrown.
        try {
            lightMin = reader.getFloat("boss4_light_min", 0.4f);
            lightMax = reader.getFloat("boss4_light_max", 1.0f);
            hardValues = parseOrDefault(reader, "boss4_hard", "24, 20,100,0, 16,90,5, 12,80,7, 8,70,10, 4,60,15, 0,50,20");
            normalValues = parseOrDefault(reader, "boss4_normal", "18, 13,90,4, 9,80,5, 4,70,6, 0,60,7");
            easyValues = parseOrDefault(reader, "boss4_easy", "12, 8,100,0, 4,85,3, 0,70,5");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
