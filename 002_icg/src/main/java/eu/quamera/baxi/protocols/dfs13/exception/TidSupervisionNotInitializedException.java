/*
 * Checked exception carrying either a message or an underlying cause; callers must catch or
 * declare it.
 */
package eu.quamera.baxi.protocols.dfs13.exception;

public class TidSupervisionNotInitializedException extends Exception {

    private static final long serialVersionUID = 1L;

    public TidSupervisionNotInitializedException(String message) {
        super(message);
    }

    public TidSupervisionNotInitializedException(Throwable cause) {
        super(cause);
    }
}
