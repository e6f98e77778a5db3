/*
 * Sort settings shared by the audit and document filters; both default to 0 when not set or not
 * present in the XML.
 */
package icg.tpv.entities.statistics.filters.cloud;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict=false)
public class ReportOrderFilter
{
	@Element (required=false)
	public int orderColumn;
	@Element (required=false)
	public int orderDirection;
}
