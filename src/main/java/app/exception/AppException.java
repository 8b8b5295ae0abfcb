/*
 * Checked IOException subclass, so any catch of IOException also catches it; each constructor
 * passes its arguments to the parent.
 */
package app.exception;

import java.io.IOException;

public class AppException extends IOException {
    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
