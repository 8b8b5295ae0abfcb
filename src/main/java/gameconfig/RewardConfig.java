/*
 * Holds reward amounts as public ints; load overwrites each one it reads from the reader key of
 * the same name, falling back to that field's initial number, so a missing key ends at e.g. 2 for
 * rewardRed.
 */
package gameconfig;

import config.BaseConfig;
import config.ConfigReader;

public class RewardConfig extends BaseConfig {
    public int rewardRed = 2;
    public int rewardDiamond = 2;
    public int rewardHit = 2;
    public int rewardRetry = 2;
    public int rewardBonusBase = 1;
    public int rewardBonusPink = 5;
    public int rewardBonusRed = 100;
    public int rewardBonusEnemy = 10;

    @Override
    public void load(ConfigReader reader) {
        super.load(reader);
        rewardRed = reader.getInt("rewardRed", 2);
        rewardDiamond = reader.getInt("rewardDiamond", 2);
        rewardHit = reader.getInt("rewardHit", 2);
        rewardRetry = reader.getInt("rewardRetry", 2);
        rewardBonusPink = reader.getInt("rewardBonusPink", 5);
        rewardBonusRed = reader.getInt("rewardBonusRed", 100);
        rewardBonusEnemy = reader.getInt("rewardBonusEnemy", 10);
    }

}
