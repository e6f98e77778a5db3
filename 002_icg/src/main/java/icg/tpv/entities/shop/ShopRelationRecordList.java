/*
 * Wraps a ShopRelationRecord list as one Simple XML root element.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopRelationRecordList  extends XMLSerializable {
    
    @ElementList(required = false)
    private List<ShopRelationRecord> list;
    
    public ShopRelationRecordList(){    
    }

    public ShopRelationRecordList(List<ShopRelationRecord> list){
        this.list=list;
    }
    /**
     * On a null field a fresh empty list is returned but not stored, so additions to it are lost
     * until setList is called.
     */
    public List<ShopRelationRecord> getList() {
        return list==null? new ArrayList<ShopRelationRecord>(): list;
    }
    public void setList(List<ShopRelationRecord> list) {
        this.list = list;
    }
}
