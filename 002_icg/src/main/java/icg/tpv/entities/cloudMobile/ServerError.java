/*
 * Reads a server error reply from XML, keeping only its optional message.
 */
package icg.tpv.entities.cloudMobile;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Error the server answers with.
 */
@Root(strict = false)
public class ServerError extends XMLSerializable {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	private String message;

	/**
	 * A missing message element leaves the field null; callers get an empty string instead.
	 */
	public String getMessage() {
		return message == null ? "" : message;
	}
}
