/*
 * A subtotal record tied to a sale: shop, pos, serie and number, seller, net amount and signature,
 * with its own id, the related sale id, a date and a time. The two UUIDs, the date and the time
 * never go to XML directly; prepare encodes each into a coded string before writing, commit
 * decodes them after reading and clears the strings, and release clears them after writing.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class SubTotal extends XMLSerializable {
	private UUID subTotalId;
	private Date date;
	private Time time;
	@Element(required = false) public int shopId;
	@Element(required = false) public int posId;
	@Element(required = false) public String serie;
	@Element(required = false) public int number;
	@Element(required = false) public int sellerId; //the id of the waiter / seller 
	@Element(required = false) public BigDecimal netAmount; //the net total of the subTotal
	@Element(required = false) public String signature; //the signature of the subTotal
	private UUID relatedSaleId;
	
	@Element(required = false) private String codedSubTotalId = null;
	@Element(required = false) private String codedRelatedSaleId = null;
	@Element(required = false) private String codedDate = null;
	@Element(required = false) private String codedTime = null;
	
	public SubTotal() {}
	
	public java.util.UUID getSubTotalId() {
		return subTotalId;
	}

	public void setSubTotalId(java.util.UUID subTotalId) {
		this.subTotalId = subTotalId;
	}

	public java.sql.Date getDate() {
		return date;
	}

	/**
	 * Keeps only a java.sql.Date built from the milliseconds, so later changes to the argument
	 * don't reach this field; null stays null.
	 */
	public void setDate(java.util.Date sqlDate) {
		this.date = sqlDate != null? new java.sql.Date(sqlDate.getTime()) : null;
	}

	public java.sql.Time getTime() {
		return time;
	}

	/**
	 * Same as setDate, but builds a java.sql.Time from the given instant.
	 */
	public void setTime(java.util.Date sqlTime) {
		this.time = sqlTime != null? new java.sql.Time(sqlTime.getTime()) : null;
	}
	
	public java.util.UUID getRelatedSaleId() {
		return relatedSaleId;
	}

	public void setRelatedSaleId(java.util.UUID relatedSaleId) {
		this.relatedSaleId = relatedSaleId;
	}

	/**
	 * Each coded field is decoded and then cleared, so the strings hold values only during reading
	 * or between prepare and release.
	 */
	@Commit
	public void commit() throws ESerializationError {
		subTotalId = XmlDataUtils.getUUID(codedSubTotalId);
		codedSubTotalId = null;
		
		relatedSaleId = XmlDataUtils.getUUID(codedRelatedSaleId);
		codedRelatedSaleId = null;
		
		date = XmlDataUtils.getDate(codedDate);
		codedDate = null;
		
		time = XmlDataUtils.getTime(codedTime);
		codedTime = null;
	}
	
	@Complete
	public void release() {
		codedSubTotalId = null;
		codedRelatedSaleId = null;
		codedDate = null;
		codedTime = null;
	}	

	/**
	 * Runs before each write so the XML reflects the current ids, date and time.
	 */
	@Persist
	public void prepare() {
		codedSubTotalId = XmlDataUtils.getCodedUUID(subTotalId);
		codedRelatedSaleId = XmlDataUtils.getCodedUUID(relatedSaleId);
		codedDate = XmlDataUtils.getCodedDate(date);
		codedTime = XmlDataUtils.getCodedTime(time);
	}

}
