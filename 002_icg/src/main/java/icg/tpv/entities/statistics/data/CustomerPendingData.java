package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

/**
 * Report data: amount pending per customer.
 */
@Root(strict = false)
public class CustomerPendingData extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
