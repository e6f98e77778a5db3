/*
 * Date-range filter for daily reports, sent as XML through two coded string elements while the
 * real dates live in unmapped fields. Simple calls prepare before writing to encode the dates,
 * release after writing to drop the strings, and commit after reading to decode them back and drop
 * the strings. The coded fields therefore hold data only during a transfer. A null date on either
 * side means the filter is off.
 */
package icg.tpv.entities.comprobanteDiario;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class CDFilter extends XMLSerializable {

    private Date startDate = null; //startDate is null when filter is disabled
    private Date endDate   = null; //endDate is null when filter is disabled

    @Element(required=false)
    private String codedStartDate = null;

    @Element(required=false)
    private String codedEndDate = null;

    public Date getStartDate() {
        return this.startDate;
    }

    /**
     * Stores a java.sql.Date built from the millisecond value, so later changes to the caller's
     * Date object do not reach the filter.
     */
    public void setStartDate(java.util.Date startDate) {
        this.startDate = (startDate != null ? new Date(startDate.getTime()) : null);
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEndDate(java.util.Date endDate) {
        this.endDate = (endDate != null ? new Date(endDate.getTime()) : null);
    }

    public String getDatesAsString() {
        String datesString;

        if ((this.startDate != null) && (this.endDate != null)) {
            // compareTo matches only equal instants, so two dates on the same day with different
            // times take the range branch, which shows no year.
            if (startDate.compareTo(endDate) == 0) { //the same day
                datesString = DateUtils.getDateAsString(this.startDate, "dd MMM yyyy");
            } else {
                datesString = DateUtils.getDateAsString(this.startDate, "dd MMM") + " - " + DateUtils.getDateAsString(this.endDate, "dd MMM");
            }
        } else {
            datesString = MsgCloud.getMessage("All2").toUpperCase();
        }

        return datesString;
    }

    @Commit
    public void commit() throws ESerializationError {

        this.startDate = XmlDataUtils.getDate(this.codedStartDate);
        this.endDate = XmlDataUtils.getDate(this.codedEndDate);

        this.codedStartDate = null;
        this.codedEndDate = null;
    }

    @Complete
    public void release() {

        //we don't need this anymore
        this.codedStartDate = null;
        this.codedEndDate = null;
    }

    @Persist
    public void prepare() {

        this.codedStartDate = XmlDataUtils.getCodedDate(this.startDate);
        this.codedEndDate = XmlDataUtils.getCodedDate(this.endDate);
    }


}
