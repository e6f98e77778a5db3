/*
 * Wraps a list of seller schedule exceptions so it can be sent as one XML element list.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerScheduleExceptionList extends XMLSerializable {

    @ElementList(required = false)
    private List<SellerScheduleException> list;

    public SellerScheduleExceptionList() {}

    public SellerScheduleExceptionList(List<SellerScheduleException> list) {
        this.list = list;
    }

    public List<SellerScheduleException> getList() {
        // A null list yields a fresh empty list that is not stored, so anything added to it is
        // lost; use setList to keep items.
        return list != null ? list : new ArrayList<SellerScheduleException>();
    }

    public void setList(List<SellerScheduleException> list) {
        this.list = list;
    }

}
