package app.core;

import app.ads.AdListener2;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

/**
 * The game's purchase manager: the platform installs its store here; with none, every request
 * fails as "no store".
 */
public class Billing implements PurchaseManager {
    private PurchaseManager delegate;
    private PurchaseObserver observer;
    private AdListener2 listener;

    public void install(PurchaseManager delegate) {
        this.delegate = delegate;
    }

    /** Told of each store purchase with its price (for tracking) before the game's observer. */
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public String storeName() {
        return delegate != null ? delegate.storeName() : "none";
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        if (delegate != null) delegate.install(new PurchaseObserver() {
            @Override
            public void handleInstall() {
                Billing.this.observer.handleInstall();
            }

            @Override
            public void handleInstallError(Throwable e) {
                Billing.this.observer.handleInstallError(e);
            }

            @Override
            public void handleRestore(Transaction[] transactions) {
                Billing.this.observer.handleRestore(transactions);
            }

            @Override
            public void handleRestoreError(Throwable e) {
                Billing.this.observer.handleRestoreError(e);
            }

            @Override
            public void handlePurchase(Transaction transaction) {
                // gdx-pay gives the cost in cents.
                if (listener != null) listener.onPurchase(transaction.getPurchaseCost() / 100.0, transaction.getPurchaseCostCurrency(), transaction);
                Billing.this.observer.handlePurchase(transaction);
            }

            @Override
            public void handlePurchaseError(Throwable e) {
                Billing.this.observer.handlePurchaseError(e);
            }

            @Override
            public void handlePurchaseCanceled() {
                Billing.this.observer.handlePurchaseCanceled();
            }
        }, config, autoFetchInformation);
        else observer.handleInstallError(new GdxPayException("No store installed"));
    }

    @Override
    public boolean installed() {
        return delegate != null && delegate.installed();
    }

    @Override
    public void dispose() {
        if (delegate != null) delegate.dispose();
    }

    @Override
    public void purchase(String identifier) {
        if (delegate != null) delegate.purchase(identifier);
        else if (observer != null) observer.handlePurchaseError(new GdxPayException("No store installed"));
    }

    @Override
    public void purchaseRestore() {
        if (delegate != null) delegate.purchaseRestore();
        else if (observer != null) observer.handleRestoreError(new GdxPayException("No store installed"));
    }

    @Override
    public Information getInformation(String identifier) {
        return delegate != null ? delegate.getInformation(identifier) : Information.UNAVAILABLE;
    }
}
