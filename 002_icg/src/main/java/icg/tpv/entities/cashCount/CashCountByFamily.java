/*
 * Per-family line of a cash count, holding the amount, units and family identity. It is linked to
 * its cash count by a UUID that travels through XML as the string codedCashCountId. prepare
 * encodes that UUID before writing and commit decodes it after reading. Both commit and release
 * clear the string afterwards.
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

/**
 * Class of Arqueo por Familia.
 */
@Root(strict = false)
public class CashCountByFamily {
	@Element(required = false)
	private BigDecimal amount;

	/**
	 * A missing amount element reads as zero, and getUnits applies the same rule to units.
	 */
	public BigDecimal getAmount(){
		return this.amount == null? BigDecimal.ZERO: this.amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
	
	@Element(required = false)
	public String familyName;
	
	@Element(required = false)
	private BigDecimal units;
	
	@Element(required = false)
	public int familyId;
	
	public UUID cashCountId;

	@Element(required = false)
	private String codedCashCountId = null;

	public BigDecimal getUnits() {
		return units == null? BigDecimal.ZERO: units;
	}

	public void setUnits(BigDecimal units) {
		this.units = units;
	}
	
    @Commit
    public void commit() throws ESerializationError{
    	this.cashCountId = XmlDataUtils.getUUID(codedCashCountId);
    	codedCashCountId = null;
    }

    @Complete
    public void release(){
    	codedCashCountId = null;
    }
    
    /**
     * Must run before the writer reads codedCashCountId, otherwise the link to the cash count goes
     * out empty.
     */
    @Persist
    public void prepare(){
    	codedCashCountId = XmlDataUtils.getCodedUUID(this.cashCountId);
    }
}
