/*
 * A date and time range for a shop, with a laborable flag and an optional price list, exchanged as
 * XML. The date and time fields are not annotated, so they are serialized through four coded
 * strings. prepare fills those strings before a write. commit calls the parent's commit and then
 * decodes the strings after a read. The strings are cleared after each read and each write.
 * fieldType names the assignable fields.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.document.DocumentEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Date;
import java.sql.Time;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

public class ShiftException extends DocumentEntity {
    
    private static final long serialVersionUID = -1143545177885519520L;

    @Element(required = false)
    public int shiftExceptionId;
    @Element(required = false)
    public int shopId;
    @Element(required = false)
    public boolean isLaborable;
    public Date startDate, endDate;
    public Time startTime, endTime;
    @Element(required = false)
    public int priceListId;
    @Element(required = false)
    public String priceListName;
    
    @Element(required = false)
    private String codedStartDate = null;
    @Element(required = false)
    private String codedEndDate = null;
    @Element(required = false)
    private String codedStartTime = null;
    @Element(required = false)
    private String codedEndTime = null;

    public void setStartDate(java.util.Date startDate) {
        // Copies the milliseconds into a new java.sql.Date rather than keeping the caller's
        // object; null stays null.
        this.startDate = startDate != null ? new Date(startDate.getTime()) : null;
    }

    public void setEndDate(java.util.Date endDate) {
        this.endDate = endDate != null ? new Date(endDate.getTime()) : null;
    }    
    
    @Override
    @Commit
    public void commit() throws ESerializationError {
        // The parent's commit runs first, before the coded strings are decoded into dates and
        // times.
        super.commit();
        startDate = XmlDataUtils.getDate(codedStartDate);
        endDate = XmlDataUtils.getDate(codedEndDate);
        startTime = XmlDataUtils.getTime(codedStartTime);
        endTime = XmlDataUtils.getTime(codedEndTime);

        codedStartDate = null;
        codedEndDate = null;
        codedStartTime = null;
        codedEndTime = null;
    }

    @Override
    @Complete
    public void release() {
        codedStartDate = null;
        codedEndDate = null;
        codedStartTime = null;
        codedEndTime = null;
    }

    @Override
    @Persist
    public void prepare() {
        codedStartDate = XmlDataUtils.getCodedDate(startDate);
        codedEndDate = XmlDataUtils.getCodedDate(endDate);
        codedStartTime = XmlDataUtils.getCodedTime(startTime);
        codedEndTime = XmlDataUtils.getCodedTime(endTime);
    }

    //the fields of this entity that the user can assign
    public enum fieldType {StartDate, EndDate, StartTime, EndTime, IsLaborable, PriceList};
}
