/*
 * Query criteria for cash counts: a date range, a cash count number, a shop and a point of sale,
 * exchanged as XML. The dates are held as java.sql.Date and travel as coded strings. prepare
 * encodes them before writing, commit decodes them after reading, and the strings are cleared
 * afterwards. getDatesAsString turns the range into a display label.
 */
package icg.tpv.entities.cashCount;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class CashCountFilter extends XMLSerializable{
	
    @Element(required = false)
	private String codedStartDate = null;

    @Element(required = false)
	private String codedEndDate = null;
	
	/**
	 * An unset criterion reads as -1 here and as 0 for shopId and posId.
	 */
	@Element(required = false)
    public int cashCountNumber = -1;
	
	@Element(required = false)
    public int shopId = 0;

	@Element(required = false)
    public int posId = 0;
	
    private Date startDate = null;
    
    private Date endDate = null;
    
    /**
     * Has no annotation, so it is not part of the XML.
     */
    public String posNumber;

	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Accepts any java.util.Date and keeps only its milliseconds in a new java.sql.Date; null
	 * clears the value. setEndDate works the same way.
	 */
	public void setStartDate(java.util.Date startDate) {
		this.startDate = startDate != null? new Date(startDate.getTime()): null;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(java.util.Date endDate) {
		this.endDate = endDate != null? new Date(endDate.getTime()): null;
	}
	
	/**
	 * compareTo compares exact instants, so one date with its year is printed only when start and
	 * end are the same millisecond. Two different times on one day still give a range, printed dd
	 * MMM - dd MMM without years. If either end is null, the label is the uppercased message for
	 * key All2.
	 */
	public String getDatesAsString(){
		if (startDate != null && endDate != null){
			if (startDate.compareTo(endDate)==0)
				return DateUtils.getDateAsString(startDate, "dd MMM yyyy");
			else
				return DateUtils.getDateAsString(startDate, "dd MMM") + " - " + DateUtils.getDateAsString(endDate, "dd MMM");
		}
		else
			return MsgCloud.getMessage("All2").toUpperCase();
	}
	
    /**
     * Reads both ends back as dates through XmlDataUtils.getDate, then clears the coded strings.
     */
    @Commit
    public void commit() throws ESerializationError{
    	this.startDate = XmlDataUtils.getDate(codedStartDate);
    	this.endDate = XmlDataUtils.getDate(codedEndDate);

    	this.codedStartDate = null;
    	this.codedEndDate = null;
    }

    @Complete
    public void release(){
		//Eliminamos las referencias
    	this.codedStartDate = null;
    	this.codedEndDate = null;
    }
	
    @Persist
    public void prepare(){
    	codedStartDate = XmlDataUtils.getCodedDate(this.startDate);
    	codedEndDate = XmlDataUtils.getCodedDate(this.endDate);
    }
}
