/*
 * Holds the sales totals of one series within a cash count and maps them to XML. The cash count
 * UUID travels as a coded string: prepare() fills it before writing, commit() decodes and clears
 * it after reading, and release() clears it after writing.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class CashCountSalesBySerie {
	/**
	 * This field has no XML annotation, so it is carried only through codedCashCountId.
	 */
	public UUID cashCountId;  
	
	@Element(required = false)
	public int MaxNumber;
	
    @Element(required = false)
    public int MinNumber; 
    
    @Element(required = false)
    public String serie;
    
	@Element(required = false)
	private BigDecimal amount;

	@Element(required = false)
	public int transactionCount;
	
	//serialized form of cashCountId
	@Element(required = false)
	private String codedCashCountId = null;	

	public BigDecimal getAmount() {
		// A missing amount reads as zero, so report totals can add it without a null check.
		return this.amount == null ? BigDecimal.ZERO : this.amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public CashCountSalesBySerie() {
	}
	
	@Commit	
	public void commit() throws ESerializationError {
		cashCountId = XmlDataUtils.getUUID(codedCashCountId);
		codedCashCountId = null;
	}
	
	@Complete
	public void release() {
		codedCashCountId = null;
	}
	
	@Persist
	public void prepare() {
		codedCashCountId = XmlDataUtils.getCodedUUID(cashCountId);
	}
}
