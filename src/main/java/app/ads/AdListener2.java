/*
 * Receives purchase reports and banner visibility changes forwarded by AdManager.
 */
package app.ads;

import com.badlogic.gdx.pay.Transaction;

public interface AdListener2 {

    void onPurchase(double price, String currency, Transaction transaction);

    void onAdsStateChanged(boolean bannerVisible, boolean maxFirst);
}
