package billing;

import com.zalnerex.diamond.remote.message.shop.SCRestore;

/** Receives the server's answer to a purchase restore. */
public interface RestoreCallback {
    void onResult(SCRestore message);
}
