/*
 * One payment-mean line of a cash count, used by both the calculated and the declared lists of
 * CashCount, with amount, currency and flags. Its cash count UUID is carried in XML as
 * codedCashCountId through the same prepare, commit and release cycle as the other lines. assign
 * copies another line into this one field by field.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class CashCountByPaymentMean {
	@Element(required = false)
	private BigDecimal amount;

	public BigDecimal getAmount(){
		return this.amount == null? BigDecimal.ZERO: this.amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
	
	/**
	 * Formats the zero-defaulted amount through DecimalUtils, passing this line's
	 * currencyDecimalCount, so a null amount is formatted as zero.
	 */
	public String getAmountAsString(){
		return DecimalUtils.getAmountAsString(getAmount(), currencyDecimalCount);
	}
	
	public UUID cashCountId;
	
	@Element(required = false)
	public int lineNumber;
	
	@Element(required = false)
	public int lineType;
	
	@Element(required = false)
	public int paymentMeanId;
	
	@Element(required = false)
	public String paymentMeanName;
	
	@Element(required = false)
	public int currencyId;

	@Element(required = false)
	public int currencyDecimalCount;
	
	@Element(required = false)
	public boolean isCredit;

	@Element(required = false)
	public boolean isCash;

	@Element(required = false)
	private String codedCashCountId = null;

	@Element(required = false)
	public int cashdroId = 0;
	
	/**
	 * zDeclarationType and isDeclaredManually have no annotation, so they live only in memory and
	 * never reach the XML, yet assign still copies them.
	 */
	public int zDeclarationType = 0;
	
	public boolean isDeclaredManually = false;
	
	/**
	 * Copies every value except the coded id string, and a null argument leaves this object
	 * untouched. The amount is read through getAmount, so a null amount in the source becomes
	 * BigDecimal.ZERO here rather than null.
	 */
	public void assign(CashCountByPaymentMean newEntity){
		if (newEntity != null){
			this.cashCountId 		= newEntity.cashCountId;
			this.lineNumber 		= newEntity.lineNumber;
			this.lineType 			= newEntity.lineType;
			this.currencyId 		= newEntity.currencyId;
			this.currencyDecimalCount = newEntity.currencyDecimalCount;
			this.paymentMeanId 		= newEntity.paymentMeanId;
			this.paymentMeanName 	= newEntity.paymentMeanName;
			this.cashdroId 			= newEntity.cashdroId;
			this.isCredit 			= newEntity.isCredit;
			this.isCash 			= newEntity.isCash;
			
			this.setAmount(newEntity.getAmount());
			
			this.zDeclarationType = newEntity.zDeclarationType;
			this.isDeclaredManually = newEntity.isDeclaredManually;
		}
	}

    /**
     * Decodes the owning cash count's UUID after reading, then drops the coded string.
     */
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
