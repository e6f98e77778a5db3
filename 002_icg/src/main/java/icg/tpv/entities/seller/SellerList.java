/*
 * A page of sellers for XML exchange, with paging data from PagedList. The default constructor
 * leaves the list null.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.cloud.PagedList;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerList extends PagedList {

    @ElementList(required = false)
    private List<Seller> list;

    public SellerList() {

    }

    public SellerList(int currentPage, int numPages, int numRecords,
            List<Seller> list) {
        super(currentPage, numPages, numRecords);
        this.list = list;
    }
    
    public List<Seller> getList() {
        // A null list is replaced by an empty ArrayList on first access and kept, so callers can
        // add to the returned list directly.
        if (list == null) {
            list = new ArrayList<Seller>();
        }
        return list;
    }

    public void setList(List<Seller> list) {
        this.list = list;
    }

}
