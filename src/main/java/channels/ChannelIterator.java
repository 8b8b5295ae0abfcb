/*
 * Iterates a channel: hasNext takes a continuation and next returns the element.
 */
package channels;

import continuations.Continuation;

public interface ChannelIterator {
    Object hasNext(Continuation continuation);

    Object next();
}
