/*
 * Represents a table booking exchanged as XML through the Simple framework, with customer contact
 * fields, cover count, status, shift and a date. The date is not serialized directly: prepare
 * encodes it into codedDate before writing, commit decodes codedDate back into date after reading,
 * and release clears the coded copy once either pass ends. String getters return an empty string
 * in place of null.
 */
package icg.tpv.entities.booking;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Timestamp;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class Booking extends XMLSerializable {   
	@Element(required = false)
	public int bookingId = -1;
	@Element(required = false)
	public int licenseShopId = 0;
    
    /**
     * Not annotated, so it only travels through XML as codedDate.
     */
    private Timestamp date;
    /**
     * Encoded as hours times 100 plus minutes, e.g. 1930 for 19:30; see getTimeStr.
     */
    @Element(required = false)
    public int time;
    @Element(required = false)
    public int coverNumber = 0;    
	@Element(required = false)
    private String observations;
	@Element(required = false)
    public int source = Source.EMBEDDED_WEB;
	@Element(required = false) 
	public int status = Status.CONFIRMED;

	@Element(required = false)
	private String name;
	@Element(required = false)
	private String phone;
	@Element(required = false)
	private String email;
	
	@Element(required = false)
	public int scheduleId = -1;
	@Element(required = false)
	public int shift = 0;
	
	@Element(required = false)
	private String codedDate = null;
	
	public enum BookingField {
		NONE, NAME, PHONE, EMAIL, OBSERVATIONS, COVERS
	}
	
	public static final class Status {
		public static final int NOT_CONFIRMED = 1;
	    public static final int CONFIRMED = 2;
	    public static final int CANCELLED = 3;
	    public static final int NOT_PRESENTED = 4;
	    public static final int PRESENTED = 5;
	    public static final int NOT_ACCEPTED = 8;
	    public static final int FINALIZED = 9;
	}
	
	public static final class Shift {
		public static final int BREAKFAST = 1;
		public static final int LUNCH = 2;
		public static final int DINNER = 3;
		public static final int ALL = 4; //To select all shift.
	}
	
	public static final class Source {
		public static final int MOBILE = 1;
		public static final int PORTAL_REST = 2;
		public static final int EMBEDDED_WEB = 3;
	}
	
	public Timestamp getDate() {
		return date;
	}
	
	/**
	 * Copies into a new Timestamp and sets nanos to zero, which drops the whole fractional second,
	 * e.g. 12:00:00.750 becomes 12:00:00; null clears the date.
	 */
	public void setDate(Date date) {
		this.date = (date != null)? new Timestamp(date.getTime()) : null;
		
		if (this.date != null) {
			this.date.setNanos(0);
		}
	}
	
	/**
	 * Splits time into hour and minute and zero-pads each, e.g. 905 gives hour 9 and minute 5,
	 * returning 09:05.
	 */
	public String getTimeStr() {
		int hour = time / 100;
		int minute = time % 100;
		
		return (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
	}
	
	public String getObservations() {
		return (observations == null)? "" : observations;
	}

	public void setObservations(String observations) {
		this.observations = observations;
	}
	
	public String getName() {
		return (name == null)? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return (phone == null)? "" : phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return (email == null)? "" : email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	/**
	 * Resets to a new-booking state; scheduleId, shift, licenseShopId and codedDate keep their
	 * values.
	 */
	public void clear() {
		bookingId = -1;
		source = Source.EMBEDDED_WEB;
		status = Status.CONFIRMED;
		
		name = null;
		phone = null;
		email = null;
		observations = null;
		
	    coverNumber = 0;
	    date = null;
	    time = 0;
	}
	
	/**
	 * Runs after deserialization; decoding codedDate can throw ESerializationError.
	 */
	@Commit 
	public void commit() throws ESerializationError {
		this.date = XmlDataUtils.getDateTime(codedDate);
		this.codedDate = null;
	}
	
	@Complete 
	public void release() {
		this.codedDate = null;
	}
	
	/**
	 * Runs before serialization so codedDate carries the current date; a null date is passed to
	 * getCodedDateTime as is.
	 */
	@Persist 
	public void prepare() {
		this.codedDate = XmlDataUtils.getCodedDateTime(date);
	}
}
