/*
 * Declares no fields; the non-strict root lets Simple XML skip all elements it meets.
 */
package icg.tpv.entities.statistics.print;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class PrintTableRecord extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
