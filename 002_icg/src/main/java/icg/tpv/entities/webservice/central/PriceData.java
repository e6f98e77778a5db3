/*
 * Price of one product size in one price list, exchanged as XML with priceListId, productId and
 * productSizeId all required. The offer dates are java.sql.Date values that are not mapped
 * themselves. prepare encodes both into coded strings before writing and release clears them
 * afterwards; after reading, commit decodes both and then clears them.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class PriceData {
	@Element
	public int priceListId; //if = -1 it is used as default price list
	@Element
	public int productId;
	@Element
	public int productSizeId;
	/**
	 * price and offerPrice stay null when their elements are absent.
	 */
	@Element(required = false)
	public BigDecimal price;
	public Date offerStartDate;
	@Element(required = false)
	private String codedOfferStartDate;
	public Date offerEndDate;	
	@Element(required = false)
	private String codedOfferEndDate;
	@Element(required = false)
	public BigDecimal offerPrice;
	
	public PriceData() {
		// The three ids start at 0 here, not -1.
		priceListId = 0;
		productId = 0;
		productSizeId = 0;
		price = null;
		offerStartDate = null;
		offerEndDate = null;
		offerPrice = null;
	}
	
	@Commit
	public void commit() throws ESerializationError {
		offerStartDate = XmlDataUtils.getDate(codedOfferStartDate); 
		codedOfferStartDate = null;
		
		offerEndDate = XmlDataUtils.getDate(codedOfferEndDate); 
		codedOfferEndDate = null;
	}	
	
	@Complete
	public void release() {
		codedOfferStartDate = null;
		codedOfferEndDate = null;
	}	
	
	@Persist
	public void prepare() {
		codedOfferStartDate = XmlDataUtils.getCodedDate(offerStartDate);
		codedOfferEndDate = XmlDataUtils.getCodedDate(offerEndDate);
	}	
}
