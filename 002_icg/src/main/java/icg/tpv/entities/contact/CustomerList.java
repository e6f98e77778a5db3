/*
 * One page of customers for XML transfer. The page position and counts come from PagedList, and
 * list holds that page's entries and may be absent.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.cloud.PagedList;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CustomerList extends PagedList {

    @ElementList(required = false)
    public List<Customer> list;

    public CustomerList() {
    }

    public CustomerList(int currentPage, int numPages, int numRecords,
		    List<Customer> list) {
		super(currentPage, numPages, numRecords);
		this.list = list;
	}

}
