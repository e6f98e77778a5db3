/*
 * Checked, serializable exception with only a default constructor, so it carries no message or
 * cause.
 */
package icg.common.exceptions;

import java.io.Serializable;

public class EInvalidPassword extends Exception implements Serializable
{
	private static final long serialVersionUID = -2610845568603829336L;
}
