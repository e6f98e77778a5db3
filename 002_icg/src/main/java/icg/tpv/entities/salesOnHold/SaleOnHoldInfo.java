/*
 * Lock and seller data for a sale on hold, whose two UUIDs travel in XML as coded strings. Simple
 * XML calls prepare before writing, release after writing and commit after reading, so saleId and
 * splitId are the fields code should use.
 */
package icg.tpv.entities.salesOnHold;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class SaleOnHoldInfo extends XMLSerializable{

	@Element(required=false)
	public boolean isLocked;
	
	/**
	 * Not annotated, so it is never read from or written to XML.
	 */
	public boolean isLockedBySeller;
	
	@Element(required=false)
	public int sellerId;
	
	@Element(required=false)
	private String codedSaleId = null;

	public UUID saleId = null;
	
	@Element(required=false)
	private String codedSplitId = null;
	
	public UUID splitId;
	
	
	@Commit
	public void commit() throws ESerializationError{
		this.saleId = XmlDataUtils.getUUID(codedSaleId);
		this.splitId = XmlDataUtils.getUUID(codedSplitId);
		
		// The coded copies are cleared once decoded, leaving the UUID fields as the only holders
		// of the ids.
		codedSaleId = null;
		codedSplitId = null;
	}
	
	
	@Complete
	public void release(){
		codedSaleId = null;
		codedSplitId = null;
	}
	
	
	@Persist
	public void prepare(){
		codedSaleId = XmlDataUtils.getCodedUUID(saleId);
		codedSplitId = XmlDataUtils.getCodedUUID(splitId);
	}	
}
