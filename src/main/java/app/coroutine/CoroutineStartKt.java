/*
 * Resumes a continuation with a Unit result through the dispatch helpers and sends any throwable
 * raised on the way to a completion continuation. Both entry points wrap their work in try/catch
 * and call resumeWithFailure. That helper hands the completion a failure Result and then rethrows
 * the same throwable, so both the completion and the direct caller see it.
 */
package app.coroutine;

import app.lang.Result;
import app.lang.FailureKt;
import app.lang.Unit;

import app.continuation.Continuation;

import app.function.Function1;
import app.function.Function2;

import app.dispatch.DispatchedKt;

public abstract class CoroutineStartKt {
    // Resumes the completion with the failure, then rethrows it to the caller.
    private static final void resumeWithFailure(Continuation completion, Throwable exception) {
        Result.Companion companion = Result.Companion;
        completion.resumeWith(Result.of(FailureKt.createFailure(exception)));
        // Runs after resumeWith, so the completion has the failure before the caller unwinds;
        // rethrow never returns, and the outer throw only lets the compiler treat this path as
        // ending.
        throw rethrow(exception);
    }

    public static final void resumeCancellably(Continuation resumeCancellably, Continuation continuation) {
        try {
            Continuation intercepted = kotlin.coroutines.intrinsics.b_2.c(resumeCancellably);
            Result.Companion companion = Result.Companion;
            DispatchedKt.resumeCancellable$default(intercepted, Result.of(Unit.INSTANCE), null, 2, null);
        } catch (Throwable th) {
            resumeWithFailure(continuation, th);
        }
    }

    public static final void startCoroutineWithCompletion(Function2 function2, Object r, Continuation completion, Function1 onCancellation) {
        try {
            // The continuation is built by b_2.a from function2, r and completion, then passed
            // through b_2.c before dispatch.
            Continuation intercepted = kotlin.coroutines.intrinsics.b_2.c(kotlin.coroutines.intrinsics.b_2.a(function2, r, completion));
            Result.Companion companion = Result.Companion;
            DispatchedKt.resumeCancellable(intercepted, Result.of(Unit.INSTANCE), onCancellation);
        } catch (Throwable e) {
            resumeWithFailure(completion, e);
        }
    }

    /**
     * When bit 4 of i is set, onCancellation becomes null; e.g. i=4 passes null, i=0 passes
     * function1 unchanged.
     */
    public static void startCoroutineWithCompletion$default(Function2 function2, Object obj, Continuation continuation, Function1 function1, int i, Object obj2) {
        if ((i & 4) != 0) {
            function1 = null;
        }
        startCoroutineWithCompletion(function2, obj, continuation, function1);
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked throwables get past the
        // compiler; the cast is erased and the original throwable propagates unchanged.
        throw (T) thrown;
    }
}
