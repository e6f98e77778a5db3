package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

/**
 * Report data: average sales of one day of the week.
 */
@Root(strict = false)
public class SalesPerDayOfWeekData extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
