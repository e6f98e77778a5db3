/*
 * Holds the sales figures shared by every report node, read from XML. Missing amounts are returned
 * as zero, and bar widths are scaled from the node's two percentages.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class BaseDocumentData
{
	@Element (required = false)
	private BigDecimal amount;
	
	public BigDecimal getAmount()
	{
		// A missing amount element leaves the field null, so callers get zero instead of null.
		return amount == null? BigDecimal.ZERO: amount;
	}
	public void setAmount(BigDecimal amount)
	{
		this.amount = amount;
	}

	@Element (required = false)
	public double units;
	@Element (required = false)
	private BigDecimal amountByDocument;
	@Element (required = false)
	public int documentCount;
	@Element (required = false)
	public double percentageOverTotal; //percentage that represents this node over total sales.
	@Element (required = false)
	public double percentageOverMax; //percentage that represents this node over max sales.
	
	public BigDecimal getAmountByDocument()
	{
		return amountByDocument != null? amountByDocument: BigDecimal.ZERO;
	}
	public void setAmountByDocument(BigDecimal amountByDocument)
	{
		this.amountByDocument = amountByDocument;
	}
	
	public int getBarWidthOverTotal(int maxValue)
	{
		// The cast truncates toward zero, so maxValue 200 at 37.5 percent gives 75. The clamp
		// keeps the bar within 0..maxValue when the percentage is negative or above 100.
		int result = (int)((double)maxValue * percentageOverTotal / 100);
		
		if (result < 0)
			result = 0;
		else if (result > maxValue)
			result = maxValue;
		
		return result;
	}
	
	public int getBarWidthOverMax(int maxValue)
	{
		// Uses the same scaling with percentageOverMax, so a node at 100 percent fills maxValue
		// exactly.
		int result = (int)((double)maxValue * percentageOverMax / 100);
		
		if (result < 0)
			result = 0;
		else if (result > maxValue)
			result = maxValue;
		
		return result;
	}
}
