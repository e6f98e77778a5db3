/*
 * Checked exception with no fields or messages of its own; callers tell it apart only by its type.
 */
package icg.telecomanda.bussiness.entities.tools.exceptions;

public class MOrderPointFullException extends Exception
{
	private static final long serialVersionUID = 7614406549583966254L;
}
