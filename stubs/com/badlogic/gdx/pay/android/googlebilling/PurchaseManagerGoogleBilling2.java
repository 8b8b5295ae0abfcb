package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;

/**
 * Stand-in for gdx-pay's Google Play billing PurchaseManager (an AAR built on Google's billing
 * library). There is no store here: it installs, knows no product, and a purchase or restore
 * comes back unpaid (purchase error; restore with no transactions).
 */
public class PurchaseManagerGoogleBilling2 implements PurchaseManager {
    private PurchaseObserver observer;

    public PurchaseManagerGoogleBilling2(Activity activity) {
    }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(String identifier) {
        if (observer != null) observer.handlePurchaseError(new IllegalStateException("Billing unavailable: " + identifier + " not paid"));
    }

    @Override
    public void purchaseRestore() {
        if (observer != null) observer.handleRestore(new com.badlogic.gdx.pay.Transaction[0]);
    }

    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }
}
