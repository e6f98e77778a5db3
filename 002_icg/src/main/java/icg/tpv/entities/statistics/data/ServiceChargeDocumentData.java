/*
 * Holds sales figures per seller, adding that seller's service-charge total to the base node
 * fields.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;

public class ServiceChargeDocumentData extends BaseDocumentData
{
	@Element (required = false)
	public int sellerId;
	@Element (required = false)
	public String sellerName;	
	@Element (required = false)
	public BigDecimal serviceChargeAmount;
}
