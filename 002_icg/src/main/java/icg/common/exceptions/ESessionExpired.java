/*
 * Checked, serializable exception that declares only a serialization id; instances carry no
 * message or cause.
 */
package icg.common.exceptions;

import java.io.Serializable;

public class ESessionExpired extends Exception implements Serializable
{
	private static final long serialVersionUID = 1250562692515724362L;
}
