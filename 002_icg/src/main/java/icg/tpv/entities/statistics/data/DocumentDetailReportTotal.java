/*
 * Holds one page of detail-report totals, adding net and tax sums to the paging data of PagedList.
 */
package icg.tpv.entities.statistics.data;

import icg.tpv.entities.cloud.PagedList;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class DocumentDetailReportTotal extends PagedList
{
	@Element (required = false)
	private BigDecimal netAmount;
	
	@Element (required = false)
	private BigDecimal taxesAmount;

	public BigDecimal getTaxesAmount()
	{
		return taxesAmount == null? BigDecimal.ZERO: taxesAmount;
	}
	public void setTaxesAmount(BigDecimal taxesAmount)
	{
		this.taxesAmount = taxesAmount;
	}
	
	public BigDecimal getNetAmount()
	{
		return netAmount == null? BigDecimal.ZERO: netAmount;
	}
	public void setNetAmount(BigDecimal netAmount)
	{
		this.netAmount = netAmount;
	}
	public BigDecimal getGrossAmount()
	{
		// Computed rather than stored: netAmount minus taxesAmount, with missing values as zero,
		// the same way DocumentDetailData does it per document.
		return this.getNetAmount().subtract(this.getTaxesAmount());
	}
}
