/*
 * Checked exception with no message or extra data; callers must catch or declare it.
 */
package icg.telecomanda.bussiness.entities.exceptions;

public class ClientAlreadyExistsException extends Exception {
    private static final long serialVersionUID = -8504554015653313179L;
}
