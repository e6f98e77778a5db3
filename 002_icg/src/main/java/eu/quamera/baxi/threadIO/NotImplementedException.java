package eu.quamera.baxi.threadIO;

/**
 * Thrown by a message accessor or frame method that the message class at hand does not provide.
 */
public class NotImplementedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NotImplementedException() {
        super("Not implemented");
    }
}
