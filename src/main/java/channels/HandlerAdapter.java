/*
 * Lets a ChannelHandler serve as an UndeliveredCallback by forwarding each undelivered element and
 * its index unchanged.
 */
package channels;

import coroutines.ChannelHandler;
import coroutines.UndeliveredCallback;

import internal.DiamondBadge;

final class HandlerAdapter implements UndeliveredCallback {
    public final ChannelHandler delegate;

    public HandlerAdapter(ChannelHandler channelHandler) {
        this.delegate = channelHandler;
    }

    @Override
    public void handleUndelivered(DiamondBadge diamondBadge, int index) {
        this.delegate.handleUndelivered(diamondBadge, index);
    }
}
