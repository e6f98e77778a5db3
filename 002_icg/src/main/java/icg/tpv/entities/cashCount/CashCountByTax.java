/*
 * Per-tax line of a cash count, holding the amount and quote for one tax; each reads back as zero
 * when absent. The owning cash count's UUID is exchanged as codedCashCountId. prepare encodes it
 * before writing, commit decodes and clears it after reading, and release clears it after writing.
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
public class CashCountByTax {
	@Element(required = false)
	private BigDecimal amount;

	public BigDecimal getAmount(){
		return this.amount == null? BigDecimal.ZERO: this.amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
	
	@Element(required = false)
	private BigDecimal quote;
	
	/**
	 * Follows the same null-to-zero rule as getAmount, so a quote element missing from the XML
	 * yields 0, never null.
	 */
	public BigDecimal getQuote(){
		return this.quote == null? BigDecimal.ZERO: this.quote;
	}

	public void setQuote(BigDecimal quote) {
		this.quote = quote;
	}
	
	@Element(required = false)
	public String taxName;
	
	@Element(required = false)
	public int taxId;
	
	public UUID cashCountId;
	
	@Element(required = false)
	private String codedCashCountId = null;

    @Commit
    public void commit() throws ESerializationError{
    	this.cashCountId = XmlDataUtils.getUUID(codedCashCountId);
    	codedCashCountId = null;
    }

    @Complete
    public void release(){
    	codedCashCountId = null;
    }
    
    @Persist
    public void prepare(){
    	codedCashCountId = XmlDataUtils.getCodedUUID(this.cashCountId);
    }
}
