package gameconfig;

import config.BaseConfig;
import config.ConfigReader;
import app.util.StringUtils;

public class Boss1Config extends BaseConfig {
    public int[] hardValues;
    public int[] normalValues;
    public int[] easyValues;

    @Override
    public void load(ConfigReader reader) {
        super.load(reader);
        // Arrays are parsed hard, then normal, then easy. If one throws, the exception is dropped
        // and the later arrays keep their earlier values.
        try {
            hardValues = StringUtils.parseInts(reader.getString("boss1_hard", "24,20,16,12,8,4"));
            normalValues = StringUtils.parseInts(reader.getString("boss1_normal", "18,14,8,3,0,0"));
            easyValues = StringUtils.parseInts(reader.getString("boss1_easy", "12,8,3,0,0,0"));
        } catch (Exception e){

        }
    }
}
