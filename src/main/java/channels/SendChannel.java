/*
 * Sending side of a channel. close$default uses a null cause when mask bit 1 is set, and throws
 * UnsupportedOperationException when a non-null marker is passed.
 */
package channels;

import continuations.Continuation;
import functions.Function1;

public interface SendChannel {

    public static abstract class SendChannelDefaults {
        public static boolean close$default(SendChannel sendChannel, Throwable cause, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: close");
            } else if ((mask & 1) != 0) {
                cause = null;
            }
            return sendChannel.close(cause);
        }
    }

    boolean close(Throwable cause);

    boolean isClosedForSend();

    void invokeOnClose(Function1 handler);

    Object trySend(Object obj);

    /**
     * send takes a continuation, while trySend returns without one.
     */
    Object send(Object element, Continuation continuation);
}
