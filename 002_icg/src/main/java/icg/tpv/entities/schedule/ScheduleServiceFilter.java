/*
 * Criteria for querying scheduled services: a date range, an optional service id, a customer id
 * and flags for canceled-only or pending-only, sent as XML. The dates and the service id travel as
 * coded strings that prepare fills before writing, release clears after writing and commit decodes
 * after reading.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Date;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class ScheduleServiceFilter extends XMLSerializable {
	/**
	 * Both dates are held as java.sql.Date; the setters accept any java.util.Date, and null clears
	 * them.
	 */
	private Date date = null;
	private Date endDate = null;
	
	@Element(required=false)	
	private String codedServiceId; 

	@Element(required=false)
	private String codedEndDate = null;
	
	@Element(required=false)
	private String codedDate = null;
	
	//optional service id filter
	public UUID serviceId = null; 
	
	/**
	 * Stays -1 unless a customer is set.
	 */
	@Element(required=false)
	public int customerId = -1;
	
	@Element(required=false)
	public boolean onlyCanceled = false; 
	
	@Element(required=false)
	public boolean onlyPending = false;

	
	public Date getDate(){
		return date;
	}
	
	/**
	 * Builds a new java.sql.Date from the millisecond value, so the caller's Date object is not
	 * kept.
	 */
	public void setDate(java.util.Date date){
		if (date != null){
			this.date = new java.sql.Date(date.getTime());
		}
		else{
			this.date = null;
		}
	}
	
	public Date getEndDate(){
		return endDate;
	}
	
	public void setEndDate(java.util.Date endDate){
		if (endDate != null){
			this.endDate = new java.sql.Date(endDate.getTime());
		}
		else{
			this.endDate = null;
		}
	}
	

	@Commit
    public void commit() throws ESerializationError {
        this.date = XmlDataUtils.getDate(this.codedDate);
        this.endDate = XmlDataUtils.getDate(this.codedEndDate);
        this.serviceId = XmlDataUtils.getUUID(this.codedServiceId);

        this.codedDate = null;
        this.codedEndDate = null;
    }
    
    
    @Complete
    public void release() {
        this.codedDate = null;
        this.codedEndDate = null;
        this.codedServiceId = null;
    }
    
	
    @Persist
    public void prepare() {
        this.codedServiceId = XmlDataUtils.getCodedUUID(this.serviceId);
    	this.codedDate= XmlDataUtils.getCodedDate(this.date);
		this.codedEndDate = XmlDataUtils.getCodedDate(this.endDate);
    }
}
