package billing;

import com.zalnerex.diamond.remote.message.shop.SCIAP;

/** Receives the server's answer to an in-app purchase sent for checking. */
public interface IapCallback {
    void onResult(SCIAP message);
}
