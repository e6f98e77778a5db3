/*
 * Holds the number range and resolution data of a document series and maps it to XML with the
 * Simple framework. The two Timestamp fields are not XML elements. prepare (@Persist) encodes them
 * into the coded string fields before writing, and release (@Complete) clears those strings after
 * writing. commit (@Commit) decodes the strings back into Timestamps after reading.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Timestamp;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class Serie extends BaseEntity {
	
	private static final long serialVersionUID = -506205889295842436L;
	
	@Element(required = false)
	public int posId;
	
	@Element(required = false)
	public int documentTypeId;
	
	@Element(required = false)
	public String documentTypeName;
	
	@Element(required = false)
	public String serie = "";
	
	@Element(required = false)
	public int minNumber;
	
	@Element(required = false)
	public int maxNumber;
	
	@Element(required = false)
	public String resolutionNumber;
	
	private Timestamp resolutionDate;
	
	@Element(required = false)
	public boolean isCustomerRequired;
	
	@Element(required = false)
	public boolean useResolutionNumber;
	
	private Timestamp expirationDate;

	@Element(required = false)
	private String codedResolutionDate = null;
	
	@Element(required = false)
	private String codedExpirationDate = null;

	public Timestamp getResolutionDate() { return resolutionDate; }	
	/**
	 * Copies the Date into a new Timestamp with the same milliseconds, so later changes to the
	 * caller's Date do not reach this object; null clears the date.
	 */
	public void setResolutionDate(Date resolutionDate) { 
		this.resolutionDate = resolutionDate == null ? null : new Timestamp(resolutionDate.getTime()); 
	}
	
	public Timestamp getExpirationDate() { return expirationDate; }	
	public void setExpirationDate(Date expirationDate) { 
		this.expirationDate = expirationDate == null ? null : new Timestamp(expirationDate.getTime());
	}
	 
	/**
	 * Copies the field values of otherSerie. Both Timestamp fields end up sharing the same
	 * objects, and the coded strings are not copied.
	 */
	public void assign(Serie otherSerie) {
		posId = otherSerie.posId;
		documentTypeId = otherSerie.documentTypeId;
		documentTypeName = otherSerie.documentTypeName;
		serie = otherSerie.serie;
		minNumber = otherSerie.minNumber;
		maxNumber = otherSerie.maxNumber;		
		resolutionNumber = otherSerie.resolutionNumber;
		resolutionDate = otherSerie.resolutionDate;
		isCustomerRequired = otherSerie.isCustomerRequired;
		useResolutionNumber = otherSerie.useResolutionNumber;
		expirationDate = otherSerie.expirationDate;
	}
	
	@Commit
	public void commit() throws ESerializationError {
		// Runs after the framework has filled the fields. It turns each coded string into a
		// Timestamp through XmlDataUtils and then drops the string; a decoding failure surfaces as
		// the declared ESerializationError.
		resolutionDate = XmlDataUtils.getDateTime(codedResolutionDate);
		codedResolutionDate = null;
		
		expirationDate = XmlDataUtils.getDateTime(codedExpirationDate);
		codedExpirationDate = null;
	}
	
	@Complete
	public void release() {
		codedResolutionDate = null;
		codedExpirationDate = null;
	}
	
	@Persist
	public void prepare() {
		codedResolutionDate = XmlDataUtils.getCodedDateTime(resolutionDate);
		codedExpirationDate = XmlDataUtils.getCodedDateTime(expirationDate);
	}
}
