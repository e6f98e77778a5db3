package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

/**
 * Report data: sales of one month.
 */
@Root(strict = false)
public class SalesPerMonthData extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
