/*
 * Payment method settings exchanged as XML: only id is required, and absent elements keep
 * constructor values. The image bytes travel as codedImage, which prepare fills before writing and
 * release clears afterwards; after reading, commit decodes it into image and then clears the coded
 * copy.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class PaymentMeanData {
	@Element
	public int id;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public boolean cash;
	@Element(required = false)
	public boolean credit;
	@Element(required = false)
	public boolean customerRequired;
	@Element(required = false)
	public boolean openCashDrawer;
	@Element(required = false)
	public boolean visible;
	@Element(required = false)
	public int roundingType;
	@Element(required = false)
	public boolean supportOverPayment;
	@Element(required = false)
	public int overPaymentType;
	@Element(required = false)
	public int zDeclarationType;
	@Element(required = false)
	public BigDecimal minimumAmount;
	@Element(required = false)
	public boolean discontinued;
	@Element(required = false)
	public int chargeDiscountType;
	@Element(required = false)
	public BigDecimal chargeDiscountValue;
	@Element(required = false)
	public boolean showSuggestedTip;
	@Element(required = false)
	public boolean showTipInputOnPrint;
	
	public byte[] image;
	
	@Element(required = false)
	private String codedImage;
	
	public PaymentMeanData() {
		// id starts at 0 here, unlike the -1 most other records use.
		id = 0;
		name = "";
		cash = false;
		credit = false;
		customerRequired = false;
		openCashDrawer = false;
		// visible is the only flag that starts true.
		visible = true;
		// Type codes start at -1, while chargeDiscountType alone starts at 0.
		roundingType = -1;
		supportOverPayment = false;
		overPaymentType = -1;
		zDeclarationType = -1;
		// Amounts start at BigDecimal.ZERO rather than null, so an amount absent from the input
		// reads as zero.
		minimumAmount = BigDecimal.ZERO;
		discontinued = false;
		chargeDiscountType = 0; //no charge
		chargeDiscountValue = BigDecimal.ZERO;
		showSuggestedTip = false;
		showTipInputOnPrint = false;
		image = null;
	}
	
	@Commit
	public void commit() throws ESerializationError {
		image = XmlDataUtils.getImage(codedImage); 
		codedImage = null;
	}
	
	@Complete
	public void release() {
		codedImage = null;
	}
	
	@Persist
	public void prepare() {
		codedImage = XmlDataUtils.getCodedImage(image);
	}
}
