/*
 * Carries one seller's weekly schedule, the shop it belongs to, the days it covers and its start
 * and end times, for XML exchange through the Simple framework. The two Time fields have no XML
 * annotation, so they travel only as the coded strings. prepare fills those strings before
 * writing. commit decodes them into startTime and endTime after reading. The strings are cleared
 * after each read and each write, so the Time fields are the only place the times live in memory.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Time;
import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class SellerSchedule extends BaseEntity {

    private static final long serialVersionUID = 6197709407221679641L;

    @Element(required = false)
    public int sellerScheduleId;
    @Element(required = false)
    public int sellerId;
    @Element(required = false)
    public String name;
    @Element(required = false)
    public int shopId;
    @Element(required = false)
    private boolean[] daysOfWeek;
    public Time startTime, endTime;

    @Element(required = false)
    private String codedStartTime = null;
    @Element(required = false)
    private String codedEndTime = null;

    /**
     * Creates the array lazily, as seven false entries, when it is null (for example when the XML
     * had no element for it).
     */
    public boolean[] getDaysOfWeek() {
        if (daysOfWeek == null) {
            daysOfWeek = new boolean[7];
            Arrays.fill(daysOfWeek, false);
        }
        return daysOfWeek;
    }

    /**
     * Builds one character per day, '1' when set and '0' when not, so
     * {true,false,true,false,false,false,false} gives "1010000".
     */
    public String getDaysOfWeekAsString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (getDaysOfWeek()[i]) {
                sb.append("1");
            } else {
                sb.append("0");
            }
        }
        return sb.toString();
    }

    @Commit
    public void commit() throws ESerializationError {
        startTime = XmlDataUtils.getTime(codedStartTime);
        endTime = XmlDataUtils.getTime(codedEndTime);
        codedStartTime = null;
        codedEndTime = null;
    }

    @Complete
    public void release() {
        codedStartTime = null;
        codedEndTime = null;
    }

    @Persist
    public void prepare() {
        codedStartTime = XmlDataUtils.getCodedTime(startTime);
        codedEndTime = XmlDataUtils.getCodedTime(endTime);
    }

}
