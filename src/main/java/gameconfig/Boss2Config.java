package gameconfig;

import config.BaseConfig;
import config.ConfigReader;

public class Boss2Config extends BaseConfig {
    public int[] hardValues;
    public int[] normalValues;
    public int[] easyValues;
    @Override
    public void load(ConfigReader reader) {
        super.load(reader);
        // An override that cannot be parsed gives that array its default, as a missing key does.
        try {
            // The defaults have spaces after some commas, so an override written the same way goes
            // through StringUtils.parseInts unchanged.
            hardValues = parseOrDefault(reader, "boss2_hard", "24, 20,90,2,4, 16,90,4,6, 12,80,3,5, 8,70,5,7, 4,60,6,8, 0,50,6,8");
            normalValues = parseOrDefault(reader, "boss2_normal", "18, 15,90,1,3, 12,80,2,4, 8,70,3,5, 4,60,2,4, 0,50,4,6");
            easyValues = parseOrDefault(reader, "boss2_easy", "12, 9,100,0,0, 6,80,1,2, 3,60,2,3, 0,60,3,5");
        } catch (Exception e){

        }
    }
}
