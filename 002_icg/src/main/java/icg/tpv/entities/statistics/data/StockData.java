/*
 * Tracks stock movement for one product: purchase, sale and leak counts, current stock and cost,
 * with missing numbers read as zero and missing text as empty. getStartStock derives an opening
 * figure from the others rather than reading one from XML.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class StockData
{
	@Element (required = false)
	public int id;
	
	@Element (required = false)
	private String name;
	
	public String getName()
	{
		// Returning an empty string rather than null lets callers display or compare the name
		// directly.
		return name != null? name: "";
	}
	public void setName(String name)
	{
		this.name = name;
	}
	
	@Element (required = false)
	private String barcode;
	
	public String getBarcode()
	{
		return barcode == null? "": barcode;
	}
	public void setBarcode(String barcode)
	{
		this.barcode = barcode;
	}

	@Element (required = false)
	private BigDecimal purchaseCount;
	public BigDecimal getPurchaseCount()
	{
		return purchaseCount == null? BigDecimal.ZERO: purchaseCount;
	}

	public void setPurchaseCount(BigDecimal purchaseCount)
	{
		this.purchaseCount = purchaseCount;
	}

	@Element (required = false)
	private BigDecimal saleCount;
	public BigDecimal getSaleCount()
	{
		return saleCount == null? BigDecimal.ZERO: saleCount;
	}
	public void setSaleCount(BigDecimal saleCount)
	{
		this.saleCount = saleCount;
	}

	@Element (required = false)
	private BigDecimal leakCount;
	public BigDecimal getLeakCount()
	{
		return leakCount == null? BigDecimal.ZERO: leakCount;
	}
	public void setLeakCount(BigDecimal leakCount)
	{
		this.leakCount = leakCount;
	}

	@Element (required = false)
	private BigDecimal stock;
	public BigDecimal getStock()
	{
		return stock == null? BigDecimal.ZERO: stock;
	}
	public void setStock(BigDecimal stock)
	{
		this.stock = stock;
	}

	@Element (required = false)
	private BigDecimal cost;
	public BigDecimal getCost()
	{
		return cost == null? BigDecimal.ZERO: cost;
	}
	public void setCost(BigDecimal cost)
	{
		this.cost = cost;
	}
	
	public BigDecimal getStartStock()
	{
		// Subtracts the sum of purchases, sales and leaks from stock, taking each missing value as
		// zero. Stock 50, purchases 20, sales 5 and leaks 1 give 50 - 26 = 24.
		return getStock().subtract(getPurchaseCount().add(getSaleCount()).add(getLeakCount()));
	}
}
