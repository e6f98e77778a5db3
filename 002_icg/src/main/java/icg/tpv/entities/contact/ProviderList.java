/*
 * One page of providers for XML transfer. PagedList carries the page number and counts, and list
 * holds the entries and may be absent.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.cloud.PagedList;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProviderList extends PagedList {

	@ElementList(required = false)
	public List<Provider> list;
	
	public ProviderList() {
	}
	
	public ProviderList(int currentPage, int numPages, int 	numRecords, List<Provider> list) {
		
		super(currentPage, numPages, numRecords);
		this.list = list;
	}
}
