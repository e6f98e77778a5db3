/*
 * Wraps DailyCashCountTax entries as one XML list element. Both the constructor and the setter
 * keep the caller's list itself. When the field is null, getList returns a fresh empty list
 * without storing it, so adding to that result changes nothing.
 */
package icg.tpv.entities.dailyCashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DailyCashCountTaxList  extends XMLSerializable {

    public DailyCashCountTaxList() {
    }

    public DailyCashCountTaxList(List<DailyCashCountTax> list) {
        this.list = list;
    }

    @ElementList(required = false)
    public List<DailyCashCountTax> list;

    public List<DailyCashCountTax> getList() {
        return this.list == null? new ArrayList<DailyCashCountTax>(): this.list;
    }

    public void setList(List<DailyCashCountTax> list) {
        this.list = list;
    }
}
