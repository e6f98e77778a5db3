package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

/**
 * Report data: detail of the summary dashboard.
 */
@Root(strict = false)
public class SummaryDashboardDetail extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
