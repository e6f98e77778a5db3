/*
 * Wraps a list of DailyCashCount records as one XML element for the Simple framework. getList
 * never returns null. When the field is null, though, the empty list it builds is not stored, so
 * items added to that list are lost.
 */
package icg.tpv.entities.dailyCashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DailyCashCountList extends XMLSerializable {

    @ElementList(required = false)
    public List<DailyCashCount> list;

    public DailyCashCountList() {
    }

    public DailyCashCountList(List<DailyCashCount> list) {
        this.list = list;
    }

    public List<DailyCashCount> getList() {
        return this.list == null? new ArrayList<DailyCashCount>(): this.list;
    }

    public void setList(List<DailyCashCount> list) {
        this.list = list;
    }

}
