/*
 * Holds the service charge on one document line, identified by series, number and line number,
 * along with the product name and the table and room ids.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;

public class ServiceChargeLineData extends BaseDocumentData
{
	@Element (required = false)
	public String serie;
	@Element (required = false)
	public int number;
	@Element (required = false)
	public int lineNumber;
	@Element (required = false)
	public String productName;
	@Element (required = false)
	public int tableId;
	@Element (required = false)
	public int roomId;
	@Element (required = false)
	public BigDecimal serviceChargeAmount;
}
