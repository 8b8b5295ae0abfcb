/*
 * Wraps an UndeliveredCallback; toString prints it inside WaiterEB(...).
 */
package channels;

import coroutines.UndeliveredCallback;

final class SelectWaiter {
    public final UndeliveredCallback handler;

    public SelectWaiter(UndeliveredCallback undeliveredCallback) {
        this.handler = undeliveredCallback;
    }

    @Override
    public String toString() {
        return "WaiterEB(" + this.handler + ')';
    }
}
