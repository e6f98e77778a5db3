package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

/**
 * Report data: comparison dashboard (one of the report kinds a ReportContainer carries).
 */
@Root(strict = false)
public class ComparativeDashboard extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
