/*
 * Extends the base sales node with a day, a cover count and the amount per cover. The date is sent
 * as codedDate. prepare fills it before writing, commit rebuilds date from it after reading and
 * then clears it, and release clears it after writing.
 */
package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root (strict = false)
public class DateDocumentData extends BaseDocumentData
{
	@Element (required = false)
	public int coverCount;
	
	@Element (required = false)
	private String codedDate = null;
	
	private Date date = null;

	public Date getDate()
	{
		return date;
	}
	public void setDate(java.util.Date date)
	{
		// Stores a java.sql.Date built from the millisecond value, so the caller's object is not
		// shared; null clears the date.
		this.date = date != null? new Date(date.getTime()): null;
	}

	@Element (required = false)
	private BigDecimal amountByCover = null;
	public BigDecimal getAmountByCover()
	{
		return amountByCover == null? BigDecimal.ZERO: amountByCover;
	}
	public void setAmountByCover(BigDecimal amountByCover)
	{
		this.amountByCover = amountByCover;
	}
	
//	-------------------------------------------------
//	SERIALIZATION
//	-------------------------------------------------
	@Commit
	public void commit() throws ESerializationError
	{
		this.date = XmlDataUtils.getDate(codedDate);

		this.codedDate = null;
	}
		
	@Complete
	public void release()
	{
		this.codedDate = null;
	}

	@Persist
	public void prepare()
	{
		this.codedDate = XmlDataUtils.getCodedDate(this.date);
	}
}
