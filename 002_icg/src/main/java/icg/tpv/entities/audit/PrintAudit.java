/*
 * Audit record of a printout tied to a sale, with the seller, a print count and a signature,
 * serialized with Simple XML. Its two UUIDs, date and time are not written directly and travel as
 * coded strings. prepare encodes them before writing, and commit decodes them after reading and
 * then clears the strings. release clears them once writing is done.
 */
package icg.tpv.entities.audit;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Date;
import java.sql.Time;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class PrintAudit extends BaseEntity {
	
	private static final long serialVersionUID = 854061811374669789L;

	public PrintAudit() {
		
	}
		
	@Element(required = false)
	public String signature;
		
	@Element(required = false)
	public int sellerId;	
		
	public UUID recordId;
	
	@Element(required = false)
	private String codedRecordId = null;
	
	/**
	 * Like recordId, reaches the XML only through its coded string.
	 */
	public UUID saleId;
	
	@Element(required = false)
	private String codedSaleId = null;
	
	public Date printDate; 
	
	@Element(required = false)
	private String codedPrintDate = null;
	
	public Time printTime; 
	
	@Element(required = false)
	private String codedPrintTime = null;
	

	@Element(required = false)
	public int printCount;
	
	
	@Persist
	public void prepare() {
		this.codedRecordId = XmlDataUtils.getCodedUUID(recordId);
		this.codedSaleId = XmlDataUtils.getCodedUUID(saleId);
		this.codedPrintDate = XmlDataUtils.getCodedDate(printDate);
		this.codedPrintTime = XmlDataUtils.getCodedTime(printTime);
	}

	/**
	 * 
	 * Return the class to its standard data types
	 */
	@Commit
	public void commit() throws ESerializationError {
		this.recordId = XmlDataUtils.getUUID(codedRecordId);
		this.saleId = XmlDataUtils.getUUID(codedSaleId);
		this.printDate = XmlDataUtils.getDate(codedPrintDate);
		this.printTime = XmlDataUtils.getTime(codedPrintTime);
		
		// Once decoded, the strings are dropped, so only the typed fields hold the values.
		this.codedRecordId = null;
		this.codedSaleId = null;
		this.codedPrintDate = null;
		this.codedPrintTime = null;		
	}	
	
	@Complete
	public void release() {
		this.codedRecordId = null;
		this.codedSaleId = null;
		this.codedPrintDate = null;
		this.codedPrintTime = null;
	}
	
	
	public void setPrintDate(java.util.Date date) {
		// Copies only the millisecond value into a new java.sql.Date; null clears the date.
		this.printDate = date != null ? new Date(date.getTime()) : null;
	}
	
	public void setPrintTime(Time time) {
		// The time is stored as given, without a copy.
		this.printTime = time;
	}
}
