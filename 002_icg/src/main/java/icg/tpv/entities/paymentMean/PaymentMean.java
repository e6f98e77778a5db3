/*
 * Describes a payment method: identity, behaviour flags, rounding, overpayment handling, minimum
 * amount, charge or discount settings, declaration rule and an image, serialized with Simple XML.
 * The image travels as codedImage: prepare encodes the bytes before writing, commit decodes them
 * after reading and clears the string, and release clears it after writing. tenderType and image
 * have no @Element, so they reach XML only as shown or not at all. Fixed paymentMeanId values mark
 * special methods checked by hasElectronicPayment and hasCashDroPayment, and assign copies
 * settings from another instance.
 */
package icg.tpv.entities.paymentMean;

import icg.gateway.entities.TenderType;
import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class PaymentMean extends BaseEntity {

	   /**
	    * Reserved paymentMeanId values; hasElectronicPayment tests against CREDIT_CARD.
	    */
	   public final static int CASH = 1;	   
	   public final static int CREDIT_CARD = 2;

	   /**
	    * Reserved ids kept far above ordinary ones; hasCashDroPayment tests against CASHDRO.
	    */
	   public final static int CASHDRO = 1000000;
	   public final static int LOYALTY_CARD = 1000001;
	  
	   /**
	    * Codes for typeOfChargeDiscount, telling how chargeOrDiscountValue is applied.
	    */
	   public final static int NO_CHARGE_DISCOUNT_TYPE = 0;
	   public static final int CHARGE_DISCOUNT_BY_AMOUNT = 100;
	   public static final int CHARGE_DISCOUNT_BY_PERCENTAGE_AFTER_TAXES = 101;
	   public static final int CHARGE_DISCOUNT_BY_PERCENTAGE_BEFORE_TAXES = 102;
	   
		private static final long serialVersionUID = -2649574942217911460L;
		
	   @Element(required=false)
	   public int paymentMeanId;
	   
	    @Element(required=false)
		private String name;
	   
	   @Element(required=false)
	   public boolean isCredit;
	   
	   @Element(required = false)
	   public boolean isCash = false;
	   
	   @Element(required = false)
	   public boolean openCashDrawer;
	   
	   @Element(required = false)
	   public boolean isVisible;
	   
	   @Element(required=false)
	   public boolean isCustomerRequired;
	   
	   @Element(required=false) 
	   public int roundingType;
	   
	   @Element(required=false)
	   public boolean supportOverPayment;

	   @Element(required=false)
	   public int overPaymentType;
	   
	   @Element(required=false)
	   private BigDecimal minAmount;
	   
	   @Element(required = false)
	   public double chargeOrDiscountValue;
	   
	   @Element(required = false)
	   public int typeOfChargeDiscount;
	   
	   @Element(required = false)
	   private String codedImage;
	   
	   /**
		 * As no type is defined then is Credit Card
		 */
	   public TenderType tenderType = TenderType.CREDIT;
	   
	   /**
	    * Raw image bytes; serialized only through codedImage via the callbacks below.
	    */
	   public byte[] image;
	   
	   @Element(required=false)
	   public boolean isDiscontinued;
	   
	   @Element(required = false)
	   public int zDeclarationType = DeclarationType.OPTIONAL;
	   
	   @Element(required = false)
	   public boolean showSuggestedTips;
	   
	   @Element(required = false)
	   public boolean showTipInputOnPrint;
	   
	   ////////////
	   //// getters and setters
	   ////////////
	   public String getName() {
		// Null is reported as an empty string.
		if (name == null) 
			return "";
			
		return name;
	}

	public void setName(String name) {
		// Every stored name passes through cutStringIfNeeded with a limit of 50.
		this.name = StringUtils.cutStringIfNeeded(name, 50);
	}
   
	public BigDecimal getMinAmount() {
		
		// A missing minimum amount is reported as zero.
		if (minAmount == null)
			return BigDecimal.ZERO;
		
		return minAmount;
	}

	public void setMinAmount(BigDecimal minAmount) {
		this.minAmount = minAmount;
	}
	   
    /////////////
    ///// functions
    /////////////
    
    public boolean hasElectronicPayment() {
		return (this.paymentMeanId == CREDIT_CARD);
	}
    
    public boolean hasCashDroPayment() {
		return (this.paymentMeanId == CASHDRO);
	}
    
    public void assign(PaymentMean paymentMean) {
    	this.paymentMeanId = paymentMean.paymentMeanId;
    	// Goes through getName and setName, so a null source name arrives as an empty string and
    	// the 50 limit is applied again.
    	this.setName(paymentMean.getName());
    	this.isCash = paymentMean.isCash;
    	this.isCredit = paymentMean.isCredit;
    	this.isCustomerRequired = paymentMean.isCustomerRequired;
    	this.openCashDrawer = paymentMean.openCashDrawer;
    	this.isVisible = paymentMean.isVisible;
    	this.roundingType = paymentMean.roundingType;
    	this.supportOverPayment = paymentMean.supportOverPayment;
    	this.overPaymentType = paymentMean.overPaymentType;
    	this.isDiscontinued = paymentMean.isDiscontinued;
    	// The same byte array is shared with the source, not copied.
    	this.image = paymentMean.image;
    	this.tenderType = paymentMean.tenderType;
    	// getMinAmount turns a null minimum into ZERO, so the copy holds ZERO rather than null.
    	this.setMinAmount(paymentMean.getMinAmount());
    	this.zDeclarationType = paymentMean.zDeclarationType;
    	this.showSuggestedTips = paymentMean.showSuggestedTips;
    	this.showTipInputOnPrint = paymentMean.showTipInputOnPrint;
    }
    
    //////////////
    /// serialixation
    //////////////
    
	  @Commit
	  public void commit() throws ESerializationError {
	   	// Runs after reading, rebuilding image from the coded text and then dropping the string.
	   	this.image = XmlDataUtils.getImage(codedImage);
	   	this.codedImage = null;
	  }
	   
	  @Complete
	  public void release() {
		// Runs after writing has finished, discarding the string prepare built.
		this.codedImage = null;
	  }
		
	  @Persist
	  public void prepare() {
		// Runs before writing so the current image bytes are what goes into the XML.
		this.codedImage = XmlDataUtils.getCodedImage(image);
	  }
	
	   /**
	    * Codes stored in zDeclarationType.
	    */
	   public static class DeclarationType {
			public static final int OPTIONAL = 0;
			public static final int MANDATORY = 1;
			public static final int NEVER = 2;
		}
}
