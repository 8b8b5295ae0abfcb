/*
 * Connects the game to the gdx-pay purchase manager. install registers consumable and subscription
 * offers from game data, and purchase and restore start requests whose results arrive through the
 * PurchaseObserver methods. One pending purchase callback and one pending restore callback are
 * held. Each result handler copies the stored callback, clears the field and then calls it, so a
 * callback runs at most once and a new request replaces an older pending one. Offline requests
 * fail at once with a localized connection error and never reach the manager.
 */
package game.cooking;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.ItemAlreadyOwnedException;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.ObjectSet;

import network.Connectivity;

import app.context.MainGame;
import app.game.GameData;

import purchase.PurchaseRestoreSource;

public class PurchaseHandler implements PurchaseObserver
{
    public static interface PurchaseCallback
    {

        public abstract void onSuccess(Transaction transaction);

        public abstract void onError(Throwable throwable);
    }

    public static interface RestoreCallback
    {

        public abstract void onSuccess(Transaction transactions[]);

        public abstract void onError(Throwable throwable);
    }


    public PurchaseHandler(MainGame main)
    {
        installed = false;
        subscriptionIds = new ObjectSet();
        game = main;
    }

    public Information getInformation(String identifier)
    {
        return game.purchaseManager.getInformation(identifier);
    }

    /**
     * Both identifier lists may be null, and each list is then skipped.
     */
    public void install()
    {
        PurchaseManagerConfig config = new PurchaseManagerConfig();
        String aidentifiers[] = GameData.getInstance().getIdentifiers();
        String sidentifiers[] = GameData.getInstance().getSubscriptions();
        if(aidentifiers != null)
        {
            String ids[];
            int j = (ids = aidentifiers).length;
            for(int i = 0; i < j; i++)
            {
                String id = ids[i];
                config.addOffer(((new Offer()).setType(OfferType.CONSUMABLE)).setIdentifier(id));
            }

        }
        if(sidentifiers != null)
        {
            String subIds[];
            int k = (subIds = sidentifiers).length;
            for(int j = 0; j < k; j++)
            {
                String id = subIds[j];
                // Subscription identifiers are also kept in this handler's own set.
                subscriptionIds.add(id);
                config.addOffer(((new Offer()).setType(OfferType.SUBSCRIPTION)).setIdentifier(id));
            }

        }
        // The final true asks gdx-pay to fetch product information during install. installed
        // becomes true only when handleInstall is called back.
        game.purchaseManager.install(this, config, true);
    }

    public void purchase(String identifier, PurchaseCallback callback)
    {
        if(Connectivity.getInstance().isOnline())
        {
            purchaseCallback = callback;
            game.lastAdTime = System.currentTimeMillis();
            game.purchaseManager.purchase(identifier);
        } else
        {
            // Clearing the field stops a late result from an earlier request being delivered to
            // its callback.
            purchaseCallback = null;
            if(callback != null)
            {
                callback.onError(new Exception(game.locale.get("message/connect-error")));
            }
        }
    }

    public void restore(RestoreCallback callback)
    {
        if(Connectivity.getInstance().isOnline())
        {
            restoreCallback = callback;
            game.purchaseManager.purchaseRestore();
        } else
        {
            restoreCallback = null;
            if(callback != null)
            {
                callback.onError(new Exception(game.locale.get("message/connect-error")));
            }
        }
    }

    @Override
    public void handleInstall()
    {
        installed = true;
    }

    @Override
    public void handleInstallError(Throwable e)
    {
        // A failed install is only printed; installed stays false.
        e.printStackTrace();
    }

    @Override
    public void handlePurchase(Transaction transaction)
    {
        if(purchaseCallback != null)
        {
            // The field is cleared before the call, so a callback that starts a new purchase keeps
            // its new callback.
            PurchaseCallback callback = purchaseCallback;
            purchaseCallback = null;
            callback.onSuccess(transaction);
        }
    }

    @Override
    public void handlePurchaseCanceled()
    {
        if(purchaseCallback != null)
        {
            PurchaseCallback callback = purchaseCallback;
            purchaseCallback = null;
            callback.onError(new Exception("Purchase Canceled!"));
        }
    }

    @Override
    public void handlePurchaseError(Throwable e)
    {
        // An already-owned error starts a restore with a PurchaseRestoreSource callback, replacing
        // any pending restore callback, and then fails the purchase with a hint to restore.
        if(e != null && (e instanceof ItemAlreadyOwnedException))
        {
            restore(new PurchaseRestoreSource());
            if(purchaseCallback != null)
            {
                PurchaseCallback callback = purchaseCallback;
                purchaseCallback = null;
                callback.onError(new Exception("Purchase failed: Item is already owned. Try to restore."));
            }
        } else
        if(purchaseCallback != null)
        {
            PurchaseCallback callback = purchaseCallback;
            purchaseCallback = null;
            callback.onError(e);
        }
    }

    @Override
    public void handleRestore(Transaction transactions[])
    {
        // A null transaction array leaves the restore callback pending instead of calling it.
        if(restoreCallback != null && transactions != null)
        {
            RestoreCallback callback = restoreCallback;
            restoreCallback = null;
            callback.onSuccess(transactions);
        }
    }

    @Override
    public void handleRestoreError(Throwable e)
    {
        if(restoreCallback != null)
        {
            RestoreCallback callback = restoreCallback;
            restoreCallback = null;
            callback.onError(e);
        }
    }

    public boolean installed;
    private PurchaseCallback purchaseCallback;
    private RestoreCallback restoreCallback;
    private ObjectSet subscriptionIds;
    private final MainGame game;
}
