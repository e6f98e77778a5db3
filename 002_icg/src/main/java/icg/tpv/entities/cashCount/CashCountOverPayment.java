/*
 * One over-payment entry of a cash count: its amount, a type code, a payment mean and a currency.
 * The owning cash count's UUID goes to and from XML as codedCashCountId. prepare encodes it before
 * writing, commit decodes and clears it after reading, and release clears it after writing.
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
 * Control de Sobre-Pagos.
 */
@Root(strict = false)
public class CashCountOverPayment {
	@Element(required = false)
	private BigDecimal amount;

	/**
	 * Returns zero when no amount was set or read.
	 */
	public BigDecimal getAmount(){
		return this.amount == null? BigDecimal.ZERO: this.amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public UUID cashCountId;
	
	/**
	 * A plain int code; this class defines no constants for its values.
	 */
	@Element(required = false)
	public int type;
	
	@Element(required = false)
	public int paymentMeanId;
	
	@Element(required = false)
	public String paymentMeanName;
	
	@Element(required = false)
	public int currencyId;

	@Element(required = false)
	public int currencyDecimalCount;
	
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
