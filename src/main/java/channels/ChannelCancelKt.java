/*
 * Cancels a consumed receive channel with a CancellationException derived from the consumer's
 * failure. A null failure gives no cause, an existing CancellationException is passed through, and
 * anything else is wrapped as the cause.
 */
package channels;

import coroutines.ExceptionsKt;

import java.util.concurrent.CancellationException;

abstract class ChannelCancelKt {
    public static final void cancelConsumed(ReceiveChannel receiveChannel, Throwable throwable) {
        CancellationException cause = null;
        if (throwable != null) {
            if (throwable instanceof CancellationException) {
                cause = (CancellationException) throwable;
            }
            if (cause == null) {
                cause = ExceptionsKt.cancellation("Channel was consumed, consumer had failed", throwable);
            }
        }
        receiveChannel.cancel(cause);
    }
}
