/*
 * Carries no fields; with strict off, Simple XML skips every element the input holds.
 */
package icg.tpv.entities;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class Identifier extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
