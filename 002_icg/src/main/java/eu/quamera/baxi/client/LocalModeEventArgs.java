/*
 * Transaction event type for local-mode events, with only a source-taking constructor.
 */
package eu.quamera.baxi.client;

public class LocalModeEventArgs extends TransactionEventArgs
{

	private static final long serialVersionUID = -874656783590940312L;

	public LocalModeEventArgs(Object source) {
		super(source);
	}

}
