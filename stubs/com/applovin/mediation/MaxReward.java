package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxReward.
 */
public class MaxReward {
    private final int amount;

    public MaxReward(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
