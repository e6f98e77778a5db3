/*
 * Audit record of one action by a seller at a shop and point of sale, serialized with Simple XML.
 * The UUID, date and time fields have no annotation. prepare turns them into coded strings before
 * writing, and commit parses them back after reading and then clears the strings. release clears
 * the strings after writing, so they are not kept alongside the typed values.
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
public class ActionAudit extends BaseEntity {
	
	private static final long serialVersionUID = -8552375709930938743L;

	public ActionAudit() {
		
	}
	
	@Element(required = false)	
	public String signature;
	
	@Element(required = false)
	public int sellerId;	
	
	@Element(required = false)
	public int shopId;
	
	@Element(required = false)
	public int posId;
	
	/**
	 * Reaches the XML only through codedRecordId.
	 */
	public UUID recordId;
	
	@Element(required = false)
	private String codedRecordId = null;
	
	/**
	 * A java.sql.Date; setActionDate accepts any java.util.Date and keeps only its millisecond
	 * value.
	 */
	public Date actionDate;
	
	@Element(required = false)
	private String codedActionDate = null;
	
	public Time actionTime;
	
	@Element(required = false)
	private String codedActionTime = null;
	
	@Element(required = false)
	public int actionId;
	
	/**
	 * 
         * Convierte la clase a cadenas para poder serializarla fácilmente
	 */
	@Persist
	public void prepare() {
		this.codedRecordId = XmlDataUtils.getCodedUUID(recordId);
		this.codedActionDate = XmlDataUtils.getCodedDate(actionDate);
		this.codedActionTime = XmlDataUtils.getCodedTime(actionTime);
	}

	/**
	 * 
	 * Convierte de nuevo la clase a sus tipo de datos estándar
	 */
	@Commit
	public void commit() throws ESerializationError {
		// A parse error from XmlDataUtils is passed on out of commit as ESerializationError.
		this.recordId = XmlDataUtils.getUUID(codedRecordId);
		this.actionDate = XmlDataUtils.getDate(codedActionDate);
		this.actionTime = XmlDataUtils.getTime(codedActionTime);
		
		this.codedRecordId = null;
		this.codedActionDate = null;
		this.codedActionTime = null;		
	}	
	
	@Complete
	public void release() {
		this.codedRecordId = null;
		this.codedActionDate = null;
		this.codedActionTime = null;
	}
	
	
	public void setActionDate(java.util.Date date) {
		// Wraps the instant in a new java.sql.Date; a null date clears the field.
		this.actionDate = date != null ? new Date(date.getTime()) : null;
	}
	
	public void setActionTime(Time time) {
		this.actionTime = time;
	}
}
