/*
 * Field-less XML entity; its non-strict root makes Simple XML ignore every element read.
 */
package icg.tpv.entities.translation;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class EntityTranslation extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
