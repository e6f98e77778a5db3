/*
 * Transaction event type for last-financial-result events, with only a source-taking constructor.
 */
package eu.quamera.baxi.client;

public class LastFinancialResultEventArgs extends TransactionEventArgs
{

	private static final long serialVersionUID = 6698394093414172377L;

	public LastFinancialResultEventArgs(Object source)
	{
		super(source);
	}

}
