/*
 * Checked exception with no message or extra data; callers must catch or declare it.
 */
package icg.telecomanda.bussiness.entities.exceptions;

public class IllegalTableException extends Exception {

    private static final long serialVersionUID = -5130729164987198678L;

}
