/*
 * Holds one time-clock record for a seller: check-in and check-out times, a UUID and a count of
 * total minutes. The times and the id carry no XML annotation and move through three coded string
 * fields. Before a write, prepare (@Persist) encodes them with XmlDataUtils, and after the write,
 * release (@Complete) clears the strings. After a read, commit (@Commit) decodes the strings back
 * into the typed fields and clears them.
 */
package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class TimeClockControlData extends XMLSerializable implements Serializable {

	public UUID timeClockId = null;
	
	@Element(required=false)
	public int sellerId;

	@Element(required=false)
	public String sellerName;
	
	private Timestamp checkInTime;
	
	public Timestamp getCheckInTime(){
		return this.checkInTime;
	}
	
	/**
	 * Stores a new Timestamp with the same milliseconds as the given Date, and null stays null.
	 */
	public void setCheckInTime(Date checkInTime){
		this.checkInTime = checkInTime != null ? new Timestamp(checkInTime.getTime()) : null;
	}
	
	private Timestamp checkOutTime;

	public Timestamp getCheckOutTime(){
		return this.checkOutTime;
	}
	
	public void setCheckOutTime(Date checkOutTime){
		this.checkOutTime = checkOutTime != null ? new Timestamp(checkOutTime.getTime()) : null;
	}
	
	@Element(required=false)
	public long totalMinutes;

	/**
	 * 135 minutes gives "2h 15m", 120 gives "2h " with a trailing space, 45 gives "45m", and zero
	 * or a negative value gives "".
	 */
	public String getPeriodAsString() {
		long hours = totalMinutes / 60;
		long minutes = totalMinutes % 60;
						
		StringBuilder sbPeriod = new StringBuilder();
		
		if (hours > 0)
			sbPeriod.append(String.valueOf(hours) + "h ");

		if (minutes > 0)
			sbPeriod.append(String.valueOf(minutes) + "m");

		return sbPeriod.toString();
	}
	
	@Element(required=false)
	private String codedCheckInTime = null;

	@Element(required=false)
	private String codedCheckOutTime = null;
	
	@Element(required=false)
	private String codedTimeClockId = null;

	@Commit
	public void commit() throws ESerializationError{
		// Decoding may throw ESerializationError, and each coded string is cleared right after its
		// value is read.
		this.checkInTime = XmlDataUtils.getDateTime(this.codedCheckInTime);
		this.codedCheckInTime = null;
		this.checkOutTime = XmlDataUtils.getDateTime(this.codedCheckOutTime);
		this.codedCheckOutTime = null;
		this.timeClockId = XmlDataUtils.getUUID(this.codedTimeClockId);
		this.codedTimeClockId = null;
	}
	
	@Complete
	public void release() {
		codedCheckInTime = null;
		codedCheckOutTime = null;
		codedTimeClockId = null;
	}
		
	@Persist
	public void prepare() {
		codedCheckInTime = XmlDataUtils.getCodedDateTime(this.checkInTime);
		codedCheckOutTime = XmlDataUtils.getCodedDateTime(this.checkOutTime);	
		codedTimeClockId = XmlDataUtils.getCodedUUID(this.timeClockId);	
	}
}
