package gameconfig;

import config.BaseConfig;
import config.ConfigReader;

public class Boss3Config extends BaseConfig {
    public int[] hardValues;
    public int[] normalValues;
    public int[] easyValues;

    @Override
    public void load(ConfigReader reader) {
        super.load(reader);
        // Each difficulty's default has a different length. An override that cannot be parsed
        // gives that array its default, as a missing key does.
        try {
            hardValues = parseOrDefault(reader, "boss3_hard", "24, 20,100,0,0,10,30, 16,100,0,0,10,20, 12,80,4,6,10,15, 8,70,5,7,8,16, 4,60,5,7,6,14, 0,60,6,8,5,15");
            normalValues = parseOrDefault(reader, "boss3_normal", "18, 14,100,0,0,10,30, 10,90,4,6,10,20, 6,80,4,6,8,16, 3,70,4,8,8,16, 0,60,6,8,8,16");
            easyValues = parseOrDefault(reader, "boss3_easy", "12, 8,100,0,0,10,30, 4,100,0,0,8,16, 0,70,4,6,8,16");
        } catch (Exception e){

        }
    }

}
