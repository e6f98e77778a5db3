package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

/**
 * Report data: documents per customer or provider.
 */
@Root(strict = false)
public class ContactDocumentData extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
