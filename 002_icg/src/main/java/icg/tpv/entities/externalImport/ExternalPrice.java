/*
 * Field-less XML entity; its non-strict root makes Simple XML ignore every element read.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ExternalPrice extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
