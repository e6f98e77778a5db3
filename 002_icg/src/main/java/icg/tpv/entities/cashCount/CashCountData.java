/*
 * Bundles a last signature, a period id, an amount and a list of daily tax rows for XML exchange.
 * It also holds a date and a time, which have no annotations and so stay out of the XML.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.dailyCashCount.DailyCashCountTax;
import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountData extends XMLSerializable{
	@Element(required = false)
	public String lastSignature; 
	
	@Element(required = false)
	public String periodId;
	
	@Element(required = false)
	public BigDecimal amount;
	
	/**
	 * inline drops the wrapping list element, so each tax is written directly as its own
	 * DailyCashCountTax element.
	 */
	@ElementList(inline = true, entry = "DailyCashCountTax", required = false)
	public List<DailyCashCountTax> taxes;

	public Date date;
	public Time time;
}
