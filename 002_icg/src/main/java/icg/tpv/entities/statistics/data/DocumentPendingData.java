/*
 * Has no fields of its own; a non-strict root makes Simple XML ignore each element read.
 */
package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

/**
 * Report data: pending documents.
 */
@Root(strict = false)
public class DocumentPendingData extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
