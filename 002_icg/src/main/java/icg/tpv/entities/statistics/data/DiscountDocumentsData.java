/*
 * Declares no fields, so its non-strict Simple XML root skips every element of the input.
 */
package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

/**
 * Report data: discounted documents.
 */
@Root(strict = false)
public class DiscountDocumentsData extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
