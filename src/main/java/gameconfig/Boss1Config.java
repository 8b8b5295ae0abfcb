package gameconfig;

import config.BaseConfig;
import config.ConfigReader;

public class Boss1Config extends BaseConfig {
    public int[] hardValues;
    public int[] normalValues;
    public int[] easyValues;

    @Override
    public void load(ConfigReader reader) {
        super.load(reader);
        // An override that cannot be parsed gives that array its default, as a missing key does.
        try {
            hardValues = parseOrDefault(reader, "boss1_hard", "24,20,16,12,8,4");
            normalValues = parseOrDefault(reader, "boss1_normal", "18,14,8,3,0,0");
            easyValues = parseOrDefault(reader, "boss1_easy", "12,8,3,0,0,0");
        } catch (Exception e){

        }
    }
}
