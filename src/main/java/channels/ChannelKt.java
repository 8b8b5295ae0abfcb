/*
 * Builds a channel implementation from a capacity code and an overflow policy. The $default
 * variant fills omitted arguments by mask bit: 1 sets capacity 0, 2 sets SUSPEND and 4 drops the
 * callback. createChannel maps -2 to the default capacity, -1 to a one-slot channel that drops the
 * oldest element, and 0 to a zero-capacity channel. Integer.MAX_VALUE always gives an unbounded
 * BufferedChannel. Any other value is used as the capacity, and a non-SUSPEND policy produces an
 * ArrayChannel.
 */
package channels;

import functions.Function1;

public abstract class ChannelKt {
    public static Channel createChannel$default(int capacity, BufferOverflow bufferOverflow, Function1 function1, int mask, Object marker) {
        if ((mask & 1) != 0) {
            capacity = 0;
        }
        if ((mask & 2) != 0) {
            bufferOverflow = BufferOverflow.SUSPEND;
        }
        if ((mask & 4) != 0) {
            function1 = null;
        }
        return createChannel(capacity, bufferOverflow, function1);
    }

    public static final Channel createChannel(int capacity, BufferOverflow bufferOverflow, Function1 function1) {
        // ArrayChannel instances are also assigned here, so ArrayChannel must be a BufferedChannel
        // subtype.
        BufferedChannel bufferedChannel;
        if (capacity == -2) {
            if (bufferOverflow == BufferOverflow.SUSPEND) {
                bufferedChannel = new BufferedChannel(Channel.Factory.defaultCapacity(), function1);
            } else {
                // With a non-suspending policy, -2 gets a single slot, like capacity 0.
                bufferedChannel = new ArrayChannel(1, bufferOverflow, function1);
            }
        } else if (capacity != -1) {
            if (capacity != 0) {
                if (capacity != Integer.MAX_VALUE) {
                    if (bufferOverflow == BufferOverflow.SUSPEND) {
                        bufferedChannel = new BufferedChannel(capacity, function1);
                    } else {
                        bufferedChannel = new ArrayChannel(capacity, bufferOverflow, function1);
                    }
                } else {
                    // Unlimited capacity ignores bufferOverflow.
                    bufferedChannel = new BufferedChannel(Integer.MAX_VALUE, function1);
                }
            } else if (bufferOverflow == BufferOverflow.SUSPEND) {
                bufferedChannel = new BufferedChannel(0, function1);
            } else {
                bufferedChannel = new ArrayChannel(1, bufferOverflow, function1);
            }
        } else {
            // CONFLATED (-1) accepts only SUSPEND and turns it into a one-slot DROP_OLDEST
            // channel.
            if (bufferOverflow != BufferOverflow.SUSPEND) {
                throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow"
                        .toString());
            }
            bufferedChannel = new ArrayChannel(1, BufferOverflow.DROP_OLDEST, function1);
        }
        return bufferedChannel;
    }
}
