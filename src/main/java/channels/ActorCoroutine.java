/*
 * Coroutine-backed channel whose lifecycle closes the wrapped channel. Normal completion closes it
 * without a cause. Cancellation closes it with the cause, and the cause goes to the context's
 * exception handler only when that close fails and the cancellation was not already handled.
 */
package channels;

import base.Unit;

import continuations.CoroutineContext;
import coroutines.CoroutineExceptionHandlerKt;

final class ActorCoroutine extends DelegatingChannel implements ActorChannel {
    public ActorCoroutine(CoroutineContext coroutineContext, Channel channel) {
        super(coroutineContext, channel, true, true);
    }

    @Override
    protected void onCancelled(Throwable cause, boolean handled) {
        // When closing with the cause succeeds, nothing more is reported.
        if (getDelegate().close(cause)) {
            return;
        }
        if (!handled) {
            CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), cause);
        }
    }

    @Override
    public void onCompleted(Object value) {
        closeChannel((Unit) value);
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    protected void closeChannel(Unit unit) {
        // Mask 1 selects the default null cause, so the channel closes without an error.
        SendChannel.SendChannelDefaults.close$default(getDelegate(), (Throwable) null, 1, (Object) null);
    }
}
