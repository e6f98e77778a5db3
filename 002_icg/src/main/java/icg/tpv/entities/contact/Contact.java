/*
 * No fields are mapped; non-strict parsing drops the element's content.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class Contact extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
