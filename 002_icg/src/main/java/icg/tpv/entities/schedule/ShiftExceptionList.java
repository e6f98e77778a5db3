/*
 * Wraps a list of shift exceptions as a single XML element list.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShiftExceptionList extends XMLSerializable {

    @ElementList(required = false)
    private List<ShiftException> list;

    public ShiftExceptionList() {}

    public ShiftExceptionList(List<ShiftException> list) {
        this.list = list;
    }

    public List<ShiftException> getList() {
        // With no list set, a new unsaved empty list is returned, so call setList before adding
        // items.
        return list != null ? list : new ArrayList<ShiftException>();
    }

    public void setList(List<ShiftException> list) {
        this.list = list;
    }

}
