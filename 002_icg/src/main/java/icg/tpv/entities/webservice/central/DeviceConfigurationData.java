/*
 * One configuration setting carried as XML, with a slot for each value type. The date slot is not
 * mapped directly: prepare encodes dateValue into codedDateValue before writing, release clears
 * the coded copy after writing, and commit decodes it after reading, then clears it.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Timestamp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class DeviceConfigurationData {
	@Element
	public int id;
	@Element(required = false)
	public int configurationId;
	@Element(required = false)
	public String stringValue;
	@Element(required = false)
	public int intValue;
	@Element(required = false)
	public double decimalValue;
	@Element(required = false)
	public boolean booleanValue;
	/**
	 * Not annotated, so Simple XML skips it; it travels only through codedDateValue.
	 */
	public Timestamp dateValue;
	@Element(required = false)
	private String codedDateValue;
	
	public DeviceConfigurationData() {
		id = -1;
		configurationId = -1;
		stringValue = "";
		intValue = 0;
		decimalValue = 0d;
		booleanValue = false;
		dateValue = null;
	}

	@Commit
	public void commit() throws ESerializationError {
		dateValue = XmlDataUtils.getDateTime(codedDateValue);
		codedDateValue = null;
	}
	
	@Complete
	public void release() {
		codedDateValue = null;
	}
	
	@Persist
	public void prepare() {
		codedDateValue = XmlDataUtils.getCodedDateTime(dateValue);
	}
}
