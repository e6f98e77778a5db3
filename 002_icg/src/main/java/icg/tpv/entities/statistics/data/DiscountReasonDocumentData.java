package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

/**
 * Report data: documents per discount reason.
 */
@Root(strict = false)
public class DiscountReasonDocumentData extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
