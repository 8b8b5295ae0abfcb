/*
 * Receiving side of a channel: receive and receiveOrNull take a continuation, tryReceive does not,
 * and iteration and cancellation with an optional cause are also offered.
 */
package channels;

import continuations.Continuation;

import java.util.concurrent.CancellationException;

public interface ReceiveChannel {
    void cancel(CancellationException cancellationException);

    ChannelIterator iterator();

    Object receive(Continuation continuation);

    Object receiveOrNull(Continuation continuation);

    Object tryReceive();
}
