/*
 * Holds one system parameter value keyed by configurationId, with a slot for each type: string,
 * int, decimal, date, boolean and blob. The date and blob are not mapped to XML directly. Simple
 * XML lifecycle hooks convert them to and from the private coded string fields: prepare runs
 * before writing, commit runs after reading and release runs after writing. The static factories
 * build a record with one typed slot set and every other slot left at its constructor default.
 */
package icg.tpv.entities.configuration;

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
public class SystemParameterRecord extends XMLSerializable {
	
	@Element(required=false)
	public int configurationId;
	
	@Element(required=false)
	public String stringValue;
	
	@Element(required=false)
	public int intValue;
	
	@Element(required=false)
	public double decimalValue;
	
	/**
	 * Wire form of dateValue, filled only around serialization and cleared afterwards.
	 */
	@Element(required=false)
	private String codedDateValue;
	
	private Timestamp dateValue;
	
	@Element(required=false)
	public boolean booleanValue;
	
	/**
	 * Wire form of blobValue, kept only between encoding and release, like codedDateValue.
	 */
	@Element(required=false)
	private String codedBlobValue;
	
	public byte []blobValue;
	
	@Element(required=false)
	private String valueDescription;
	
	/**
	 * These defaults mark an unassigned record: configurationId is -1, the strings are empty, the
	 * numbers are zero and the date and blob are null.
	 */
	public SystemParameterRecord() {
		configurationId = -1;
		stringValue = "";
		intValue = 0;
		decimalValue = 0;
		codedDateValue = null;
		dateValue = null;
		booleanValue = false;
		codedBlobValue = null;
		blobValue = null;
		valueDescription = "";	
	}
	
	public Timestamp getDateValue() {
		
		return this.dateValue;		
	}	
	
	/**
	 * Copies the instant into a new Timestamp, so later changes to the caller's Date do not reach
	 * this record; null clears the date.
	 */
	public void setDateValue(Date value) {
		
		if (value != null) {		
			this.dateValue = new Timestamp(value.getTime());
		}
		else {
			this.dateValue = null;
		}
	}	
	
	/**
	 * Runs after deserialization: decodes the coded fields into dateValue and blobValue, then
	 * drops the strings so only the typed values remain.
	 */
	@Commit
	public void commit() throws ESerializationError {
		
		this.dateValue = XmlDataUtils.getDateTime(codedDateValue);
		this.codedDateValue = null;
		this.blobValue = XmlDataUtils.getImage(codedBlobValue);
		this.codedBlobValue = null;
	}
	
	@Complete
	public void release() {
		
		this.codedDateValue = null;
		this.codedBlobValue = null;
	}	
	
	/**
	 * Runs before serialization, so the current date and blob are written in their coded string
	 * forms.
	 */
	@Persist
	public void prepare() {
		
		this.codedDateValue = XmlDataUtils.getCodedDateTime(this.dateValue);
		this.codedBlobValue = XmlDataUtils.getCodedImage(this.blobValue);
	}
	
	static public SystemParameterRecord getIntParameter(int configurationId, int value) {
		
		SystemParameterRecord param = new SystemParameterRecord();
		param.configurationId = configurationId;
		param.intValue = value;
		
		return param;		
	}
	
	static public SystemParameterRecord getStringParameter(int configurationId, String value) {
		
		SystemParameterRecord param = new SystemParameterRecord();
		param.configurationId = configurationId;
		param.stringValue = value;
		
		return param;
	}	
	
	static public SystemParameterRecord getDecimalParameter(int configurationId, double value) {
		
		SystemParameterRecord param = new SystemParameterRecord();
		param.configurationId = configurationId;
		param.decimalValue = value;
		
		return param;
	}		
	
	static public SystemParameterRecord getBooleanParameter(int configurationId, boolean value) {
		
		SystemParameterRecord param = new SystemParameterRecord();
		param.configurationId = configurationId;
		param.booleanValue = value;
		
		return param;
	}		

	/**
	 * Takes a java.sql.Date and stores it as a Timestamp through setDateValue.
	 */
	static public SystemParameterRecord getDateParameter(int configurationId, java.sql.Date value) {
		
		SystemParameterRecord param = new SystemParameterRecord();
		param.configurationId = configurationId;
		param.setDateValue(value);
		
		return param;
	}	
	
	static public SystemParameterRecord getBlobParameter(int configurationId, byte []value) {
		
		SystemParameterRecord param = new SystemParameterRecord();
		param.configurationId = configurationId;
		param.blobValue = value;
		
		return param;
	}
}
