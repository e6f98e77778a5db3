/*
 * Records a cash drawer opening by POS and seller, serialized with Simple XML. The timestamp
 * travels only as the coded string: it is encoded before writing, cleared after writing, and
 * decoded back after reading.
 */
package icg.tpv.entities.cashdrawer;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Timestamp;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

public class  CashdrawerOpeningRegister extends XMLSerializable {

	@Element(required = false)
	public int posId;	

	@Element(required = false)
	public int sellerId;
	
	private Timestamp timestamp;
	
	@Element(required = false)
	private String codedTimestamp = null;
	
	public Timestamp getTimestamp() {
		return timestamp;
	}

	/**
	 * Copies the date's milliseconds into a new Timestamp, so later changes to the caller's Date
	 * do not affect it; null clears the time.
	 */
	public void setTimestamp(Date date) {
		this.timestamp = date != null ? new Timestamp(date.getTime()) : null;		
	}
	
	@Commit
	public void commit() throws ESerializationError {
		timestamp = XmlDataUtils.getDateTime(codedTimestamp);
		codedTimestamp = null; //liberamos la memoria
	}

	@Complete  
    public void release() {  
		codedTimestamp = null;
    }
	
	@Persist
	public void prepare() {
		codedTimestamp = XmlDataUtils.getCodedDateTime(timestamp);
	}
}
