/*
 * Checked exception that carries no data of its own, so only its type tells callers what went
 * wrong.
 */
package icg.telecomanda.bussiness.entities.tools.exceptions;

public class MOrderIncopletedException extends Exception
{
	private static final long serialVersionUID = -2452832236137168706L;
}
