/*
 * Holds one log entry (an event type code, a timestamp and free text) that the Simple XML
 * framework reads and writes. The id and date are not written directly: prepare() encodes them
 * into codedId and codedDate before writing. commit() decodes those strings after reading, and
 * release() drops them once writing completes. The coded strings therefore hold text only during a
 * read or write.
 */
package icg.tpv.entities.log;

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

@Root(strict = false)
public class LogTpv extends XMLSerializable {

	//EVENT CODES
	
	public static final int EPAYMENT_TYPE = 100;
	public static final int CLOUD_CONNECTION_LOST = 101;
	public static final int CLOUD_CONNECTION_RECOVERED = 102;
	public static final int CLOUD_CONNECTION_LOST_SPECIAL = 103;
	public static final int TABLE_OPENED_WITHOUT_CONNECTION = 104;
	public static final int UNCAUGHT_EXCEPTION = 105;
	public static final int TQUIOSK_LOG_MESSAGE = 106;
	public static final int KITCHEN_PRINT_EXCEPTION = 107;
	
	/*** Delete operations ***/
	public static final int SALES_DELETED = 210;
		
	/*** Debug codes ***/
	public static final int DEBUG_NETWORK = 200;
	public static final int DEBUG_LOYALTY = 230;
	public static final int DEBUG_FISCAL_PRINTER = 240;
	
	public static final int ERROE_SAVING_SALE = 220;
	public static final int ERROR_TOTALIZING = 221;
	
	@Element(required = false)
	public int type;

	/**
	 * Not annotated, so it reaches XML only through codedDate.
	 */
	private Timestamp date;

	@Element(required = false)
	private String codedDate = null;
	
	@Element(required = false)
	private String data;

	@Element(required = false)
	private String codedId = null;
	/**
	 * Not annotated either, so it travels only as codedId.
	 */
	public UUID id = null;

	public Timestamp getDate() {
		return date;
	}
	
	public void setDate(Date date) {
		// Stores a new Timestamp built from the Date's milliseconds; null clears the date.
		this.date = date != null ? new Timestamp(date.getTime()) : null;
	}
	
	public String getData() {
		// A missing data element reads as an empty string, never null.
		return data != null ? data : "";
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	@Commit
	public void commit() throws ESerializationError {
		id = XmlDataUtils.getUUID(codedId);
		codedId = null;
		// Both decoded values are taken from their strings, and the strings are nulled so stale
		// text is not kept or written again.
		date = XmlDataUtils.getDateTime(codedDate);
		codedDate = null;
	}

	@Complete
	public void release() {
		codedId = null;
		codedDate = null;
	}

	@Persist
	public void prepare() {
		// Runs before writing, so a null id or date is encoded from its current value.
		codedId = XmlDataUtils.getCodedUUID(id);
		codedDate = XmlDataUtils.getCodedDateTime(date);
	}
}
