/*
 * A checked Exception subclass with no added state; its four constructors pass through to
 * Exception's.
 */
package app.error;

public class GameException extends Exception {
	public GameException() {
		super();
	}

	public GameException(String message) {
		super(message);

	}

	public GameException(String message, Throwable cause) {
		super(message, cause);

	}

	public GameException(Throwable cause) {
		super(cause);

	}
}
