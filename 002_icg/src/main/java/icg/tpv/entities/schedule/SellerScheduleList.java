/*
 * Wraps a list of seller schedules as one XML element list.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerScheduleList extends XMLSerializable {
    
    @ElementList(required = false)
    private List<SellerSchedule> list;

    public SellerScheduleList() {
    }

    public SellerScheduleList(List<SellerSchedule> list) {
        this.list = list;
    }

    public List<SellerSchedule> getList() {
        // When no list is set, returns a new empty list each call without storing it; additions to
        // it do not persist.
        return list != null ? list : new ArrayList<SellerSchedule>();
    }

    public void setList(List<SellerSchedule> list) {
        this.list = list;
    }    
}
