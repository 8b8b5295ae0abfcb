/*
 * Forwarding helpers for cancelling a consumed channel and for sendBlocking.
 */
package channels;

public abstract class ChannelUtilsKt {
    public static final void cancelChannel(ReceiveChannel receiveChannel, Throwable cause) {
        ChannelCancelKt.cancelConsumed(receiveChannel, cause);
    }

    public static final Object sendBlocking(SendChannel sendChannel, Object element) {
        return ChannelBlockingKt.sendBlocking(sendChannel, element);
    }
}
