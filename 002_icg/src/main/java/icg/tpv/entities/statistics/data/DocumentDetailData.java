/*
 * Describes one document in a detail report: series, number, date, net and tax amounts, a name,
 * the seller and two further identifiers. The date crosses XML as codedDate. prepare sets it
 * before writing and commit turns it back into date after reading. Both commit and release clear
 * it afterwards, so it does not linger.
 */
package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root (strict = false)
public class DocumentDetailData
{
	@Element (required = false)
	private String serie;
	
	public String getSerie()
	{
		// A missing series reads as an empty string, so callers can concatenate it without a null
		// check.
		return serie == null? "": serie;
	}
	public void setSerie(String serie)
	{
		this.serie = serie;
	}
	
	@Element (required = false)
	public int number; 
	
	// This field is not annotated, so Simple XML neither reads nor writes it; it exists only on
	// the Java side.
	public String formatedNumber;

	@Element (required = false)
	private String codedDate = null;
	
	private Date date = null;

	public Date getDate()
	{
		return date;
	}
	public void setDate(java.util.Date date)
	{
		this.date = date != null? new Date(date.getTime()): null;
	}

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
		// Returns netAmount minus taxesAmount, taking each missing value as zero: net 121 and
		// taxes 21 give 100.
		return this.getNetAmount().subtract(this.getTaxesAmount());
	}
	
	@Element (required = false)
	public String name;
		
	@Element (required = false)
	public String sellerName;
	
	@Element (required = false)
	public String resolutionNumber;
	
	@Element (required = false)
	public String posSerialNumber;	
	
//	-------------------------------------------------
//	SERIALIZATION
//	-------------------------------------------------
	@Commit
	public void commit() throws ESerializationError
	{
		this.date = XmlDataUtils.getDate(codedDate);

		this.codedDate = null;
	}
		
	@Complete
	public void release()
	{
		this.codedDate = null;
	}

	@Persist
	public void prepare()
	{
		this.codedDate = XmlDataUtils.getCodedDate(this.date);
	}
}
