/*
 * Channel for an actor: a coroutine scope that can also be sent to.
 */
package channels;

import coroutines.CoroutineScope;

public interface ActorChannel extends CoroutineScope, SendChannel {}
