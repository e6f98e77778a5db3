/*
 * Records which seller opened a cash drawer and when. The Timestamp field is not annotated, so the
 * opening time travels in XML as codedOpeningTime. Simple XML calls prepare before writing, commit
 * after reading and release after writing, so the coded string holds a value only while
 * serializing.
 */
package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Timestamp;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root (strict = false)
public class CashdrawerControlData
{
	private Timestamp openingTime;
	@Element (required = false)
	public int sellerId;	
	@Element (required = false)
	public String sellerName;		
	
	public Timestamp getOpeningTime()
	{
		return openingTime;
	}	
	public void setOpeningTime(Date openingTime)
	{
		// Builds a new Timestamp from the milliseconds, so later changes to the caller's Date do
		// not reach this object; null stays null.
		this.openingTime = openingTime != null? new Timestamp(openingTime.getTime()): null;
	}
	
//	-------------------------------------------------
//	SERIALIZATION
//	-------------------------------------------------
	@Element (required = false)
	private String codedOpeningTime = null;	
	
	@Commit
	public void commit() throws ESerializationError
	{
		this.openingTime = XmlDataUtils.getDateTime(codedOpeningTime);
		
		this.codedOpeningTime = null;		
	}
		
	@Complete
	public void release()
	{
		this.codedOpeningTime = null;
	}

	@Persist
	public void prepare()
	{
		this.codedOpeningTime = XmlDataUtils.getCodedDateTime(openingTime);		
	}	
}
