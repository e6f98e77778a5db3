/*
 * Records one seller's clocked time at a shop and POS, with result codes for login and logout. The
 * UUID and timestamps are not XML elements. prepare encodes them into the coded string fields
 * before writing. commit decodes those strings after reading and then clears them. release clears
 * them once writing ends, so the coded fields hold data only during serialization.
 */
package icg.tpv.entities.timeClock;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class TimeClock extends XMLSerializable{
	
	/**
	 * Result codes for login and logout attempts. Nothing in this class reads them.
	 */
	public static final int LOGIN_OK                    = 1;
	public static final int ALREADY_LOGGED          	= 2;
	public static final int LOGOUT_OK               	= 3;
	public static final int NOT_LOGGED          		= 4;
	public static final int PASSWORD_INVALID	  		= 5;
	public static final int IDENTITY_DATA_INVALID	  	= 6;
	
	public UUID id; 
	
	@Element(required=false)
	private String codedId = null;
	
	@Element(required=false)
	public int shopId = -1;
	
	@Element(required=false)
	public int posId = -1;
	
	@Element(required=false)
	public int sellerId = -1;
	
	private Timestamp startTime = null;
	
	private Timestamp endTime = null;

	@Element(required=false)
	private String codedStartTime = null;
	
	@Element(required=false)
	private String codedEndTime = null;
	
	@Element(required=false)
	public int minutes = 0;

	public Timestamp getStartTime() {
		return startTime;
	}

	/**
	 * Wraps the Date's millisecond value in a new Timestamp, so later changes to the caller's Date
	 * don't affect this record. A null argument clears the time.
	 */
	public void setStartTime(Date startTime) {
		this.startTime=startTime!=null?new Timestamp(startTime.getTime()):null;
	}

	public Timestamp getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime=endTime!=null?new Timestamp(endTime.getTime()):null;
	}

	@Commit
	public void commit() throws ESerializationError {
		// Simple XML calls commit after reading the fields. The coded strings are the only source
		// for these three values, because the fields themselves are not read from XML.
		this.id = XmlDataUtils.getUUID(this.codedId);
		this.startTime = XmlDataUtils.getDateTime(codedStartTime);
		this.endTime = XmlDataUtils.getDateTime(codedEndTime);
		
		//we don't want to keep serialized fields in memory
		this.codedId=null;
		this.codedStartTime=null;
		this.codedEndTime=null;
	}

	/**
	 * Simple XML calls release after writing completes, dropping the strings that prepare filled.
	 */
	@Complete
	public void release() {
		//release memory
		this.codedId=null;
		this.codedStartTime=null;
		this.codedEndTime=null;
	}

	/**
	 * Simple XML calls prepare before writing. minutes is written as stored and is not derived
	 * from the start and end times here.
	 */
	@Persist
	public void prepare() {
		codedId = XmlDataUtils.getCodedUUID(id);
		codedStartTime = XmlDataUtils.getCodedDateTime(startTime);
		codedEndTime = XmlDataUtils.getCodedDateTime(endTime);
	}

}
