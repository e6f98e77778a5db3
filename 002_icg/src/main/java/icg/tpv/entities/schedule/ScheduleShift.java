/*
 * A work shift with id, name, position, start and end times, active weekdays and a price list,
 * mapped to XML. The times travel as coded strings: prepare encodes them before writing, release
 * drops them after writing, and commit decodes them into startTime and endTime after reading.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Time;
import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class ScheduleShift extends BaseEntity {
	private static final long serialVersionUID = -7234031512803343083L;

	/****
	 * identifier of the shift
	 */
	@Element(required=false)
    public int shiftId; 
	
	@Element(required=false)
    public String name; 
	
	/****
	 * position of the shift
	 */
	@Element(required=false)
	public int position;

	public Time startTime;
	
	@Element(required=false)
	private String codedStartTime = null;
	
	public Time endTime;
	
	@Element(required=false)
	private String codedEndTime = null;
	
	@Element(required=false)
	private boolean[] daysOfWeek;
	
	@Element(required=false)
	public int priceListId;
	
	/****
	 * name of the price list
	 */
	@Element(required=false)
	public String priceListName;

	
	/**
	 * When no array was read, creates a seven-entry array with every entry false and keeps it, so
	 * flags set on the returned array persist.
	 */
	public boolean[] getDaysOfWeek() {
		if (daysOfWeek == null) {
			//the boolean array is initialized by default to false
			daysOfWeek = new boolean[7]; 
			Arrays.fill(daysOfWeek, false);
		}
		return daysOfWeek;
	}
	
	
	/*****
	 * no days selected in the shift
	 */
	public boolean isWithoutDays(){
		// Stays true unless some entry of the day array is true, which includes the freshly
		// created all-false array.
		boolean withoutDays = true;
		for (boolean day: getDaysOfWeek()){
			if(day){
				withoutDays = false;
				break;
			}
		}
		
		return withoutDays;
	}

		
	@Commit
	public void commit() throws ESerializationError{
		this.startTime = XmlDataUtils.getTime(this.codedStartTime);
        this.endTime = XmlDataUtils.getTime(this.codedEndTime);
        
        // The coded strings are cleared after decoding so only the Time fields carry the values.
        codedStartTime = null;
        codedEndTime = null;
	}
	
	
	@Complete
	public void release(){
		codedStartTime = null;
		codedEndTime = null;
	}
	
	
	@Persist
	public void prepare(){
        this.codedStartTime = XmlDataUtils.getCodedTime(this.startTime);
        this.codedEndTime = XmlDataUtils.getCodedTime(this.endTime);		
	}

	
	@Override
	public String toString(){
		// For example shiftId 3 named Lunch gives "Id: 3  Name: Lunch".
		return "Id: " + this.shiftId + "  Name: " + this.name;
	}
}
