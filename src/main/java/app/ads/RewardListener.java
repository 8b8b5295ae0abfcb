/*
 * Receives the reward amount when one is earned, and a notice when the rewarded ad closes.
 */
package app.ads;

public interface RewardListener {

    void onReward(float amount);

    void onClosed();
}
