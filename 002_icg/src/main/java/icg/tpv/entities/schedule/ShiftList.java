/*
 * Wraps a list of ScheduleShift items as a single XML element list.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShiftList extends XMLSerializable {

    @ElementList(required = false)
    private List<ScheduleShift> list;

    public ShiftList() {}

    public ShiftList(List<ScheduleShift> list) {
        this.list = list;
    }

    public List<ScheduleShift> getList() {
        // Returns a fresh empty list when none is set; that list is not stored, so additions to it
        // are lost.
        return list != null ? list : new ArrayList<ScheduleShift>();
    }

    public void setList(List<ScheduleShift> list) {
        this.list = list;
    }

}
