package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Report data: sales of one day of the month.
 */
@Root(strict = false)
public class SalesPerDayData extends XMLSerializable {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	public int day;
}
