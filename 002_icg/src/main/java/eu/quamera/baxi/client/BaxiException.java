/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package eu.quamera.baxi.client;

public class BaxiException extends RuntimeException {

	private static final long serialVersionUID = -7755615367964896061L;

	public BaxiException(String message) {
		super(message);
	}
}
