/*
 * Has no fields of its own; a non-strict root makes Simple XML ignore each element read.
 */
package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

/**
 * Report data: sales per seller.
 */
@Root(strict = false)
public class SellerDocumentData extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
