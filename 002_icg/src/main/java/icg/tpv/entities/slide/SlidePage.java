/*
 * Field-less XML entity; its non-strict root makes Simple XML ignore every element.
 */
package icg.tpv.entities.slide;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class SlidePage extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
