/*
 * A page of seller groups for XML exchange, with the paging values held by PagedList.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.cloud.PagedList;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerGroupList extends PagedList {

    @ElementList(required = false)
    private List<SellerGroup> list;

    public SellerGroupList() {
        super();
    }
    
    public SellerGroupList(List<SellerGroup> list) {
        super();
        this.list = list;
    }
    
    public SellerGroupList(int currentPage, int numPages, int numRecords, List<SellerGroup> list) {
        super(currentPage, numPages, numRecords);
        this.list = list;
    }
    
    public List<SellerGroup> getList() {
        // The list is created lazily, so getList never returns null. After setList(null), or after
        // reading XML that has no list, the next call creates a new empty list, keeps it, and
        // returns it.
        if (list == null) {
            list = new ArrayList<SellerGroup>();
        }
        return list;
    }

    public void setList(List<SellerGroup> list) {
        this.list = list;
    }   
}
