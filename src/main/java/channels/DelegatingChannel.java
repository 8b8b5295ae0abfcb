/*
 * A coroutine job that is also a channel, handing every send, receive, close, iteration and
 * close-callback call to a wrapped channel. What it adds is cancellation. cancel ignores calls
 * once the job is cancelled and supplies a JobCancellationException named after this job when no
 * cause is given. onCancel then cancels the wrapped channel before cancelling the job with the
 * same exception.
 */
package channels;

import continuations.Continuation;
import continuations.CoroutineContext;
import coroutines.AbstractChannel;
import coroutines.CoroutineUtilsKt;
import coroutines.JobCancellationException;
import functions.Function1;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.util.concurrent.CancellationException;

public class DelegatingChannel extends AbstractChannel implements Channel {
    /**
     * The wrapped channel, fixed at construction and exposed to subclasses through getDelegate.
     */
    private final Channel delegate;

    /**
     * initParentJob and active go straight to the job base class.
     */
    public DelegatingChannel(CoroutineContext coroutineContext, Channel channel, boolean initParentJob, boolean active) {
        super(coroutineContext, initParentJob, active);
        this.delegate = channel;
    }

    @Override
    public boolean close(Throwable cause) {
        return this.delegate.close(cause);
    }

    @Override
    public Object receive(Continuation continuation) {
        Object obj = this.delegate.receive(continuation);
        // Leftover suspension-point marker of the compiled suspend call
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        return obj;
    }

    @Override
    public boolean isClosedForSend() {
        return this.delegate.isClosedForSend();
    }

    @Override
    public void onCancel(Throwable cause) {
        // Turns any Throwable into a CancellationException for this job, mask 1 choosing the
        // default message, so the delegate and the job receive the same cause.
        CancellationException exception = CoroutineUtilsKt.toCancellationException$default(this, cause, null, 1, null);
        this.delegate.cancel(exception);
        cancelInternal(exception);
    }

    protected final Channel getDelegate() {
        return this.delegate;
    }

    @Override
    public final void cancel(CancellationException cancellationException) {
        if (isCancelled()) {
            return;
        }
        onCancel(cancellationException != null ? cancellationException : new JobCancellationException(CoroutineUtilsKt.jobName(this), null, this));
    }

    @Override
    public void invokeOnClose(Function1 function1) {
        this.delegate.invokeOnClose(function1);
    }

    @Override
    public ChannelIterator iterator() {
        return this.delegate.iterator();
    }

    @Override
    public Object trySend(Object obj) {
        return this.delegate.trySend(obj);
    }

    @Override
    public Object send(Object obj, Continuation continuation) {
        return this.delegate.send(obj, continuation);
    }

    @Override
    public Object receiveOrNull(Continuation continuation) {
        return this.delegate.receiveOrNull(continuation);
    }

    @Override
    public Object tryReceive() {
        return this.delegate.tryReceive();
    }
}
