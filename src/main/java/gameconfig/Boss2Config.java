package gameconfig;

import config.BaseConfig;
import config.ConfigReader;
import app.util.StringUtils;

public class Boss2Config extends BaseConfig {
    public int[] hardValues;
    public int[] normalValues;
    public int[] easyValues;
    @Override
    public void load(ConfigReader reader) {
        super.load(reader);
        // Parsed hard, normal, easy. A throw part way is silently dropped, so the arrays after the
        // failing one keep their previous values.
        try {
            // The defaults have spaces after some commas, so an override written the same way goes
            // through StringUtils.parseInts unchanged.
            hardValues = StringUtils.parseInts(reader.getString("boss2_hard", "24, 20,90,2,4, 16,90,4,6, 12,80,3,5, 8,70,5,7, 4,60,6,8, 0,50,6,8"));
            normalValues = StringUtils.parseInts(reader.getString("boss2_normal", "18, 15,90,1,3, 12,80,2,4, 8,70,3,5, 4,60,2,4, 0,50,4,6"));
            easyValues = StringUtils.parseInts(reader.getString("boss2_easy", "12, 9,100,0,0, 6,80,1,2, 3,60,2,3, 0,60,3,5"));
        } catch (Exception e){

        }
    }
}
