package purchase;

import com.badlogic.gdx.pay.Transaction;
import com.zalnerex.diamond.remote.message.shop.SCIAP;

import app.context.MainGame;
import app.core.Game;
import billing.IapCallback;
import game.ui.Toast2;

/**
 * Purchase of one product: a store transaction that succeeds is sent to the game server, which
 * checks it and grants the items; its answer reaches onResponse.
 */
public class PurchaseHandler implements game.cooking.PurchaseHandler.PurchaseCallback, IapCallback {
    protected final String productId;

    public PurchaseHandler(String productId) {
        this.productId = productId;
    }

    @Override
    public void onSuccess(Transaction transaction) {
        ((MainGame) Game.getInstance()).remoteManager.sendIAP(productId, transaction, this);
    }

    @Override
    public void onError(Throwable throwable) {
        if (throwable != null && throwable.getMessage() != null) {
            Toast2.showText(throwable.getMessage());
        }
    }

    @Override
    public void onResult(SCIAP message) {
        onResponse(message);
    }

    /** The server's answer; status 0 means the items were granted. */
    public void onResponse(SCIAP message) {
    }
}
