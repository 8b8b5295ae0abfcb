package purchase;

import com.badlogic.gdx.pay.Transaction;
import com.zalnerex.diamond.remote.message.shop.SCRestore;

import app.context.MainGame;
import app.core.Game;
import billing.RestoreCallback;
import game.cooking.PurchaseHandler;
import game.ui.Toast2;

/**
 * Restore of earlier purchases: the store's transactions are sent to the game server, which
 * grants what they hold again.
 */
public class PurchaseRestoreSource implements PurchaseHandler.RestoreCallback, RestoreCallback {

    @Override
    public void onSuccess(Transaction[] transactions) {
        ((MainGame) Game.getInstance()).remoteManager.restore(transactions, this);
    }

    @Override
    public void onError(Throwable throwable) {
        if (throwable != null && throwable.getMessage() != null) {
            Toast2.showText(throwable.getMessage());
        }
    }

    @Override
    public void onResult(SCRestore message) {
    }
}
