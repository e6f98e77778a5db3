/*
 * Paging metadata holding the page number, page count and record count, all optional XML elements
 * that stay 0 when absent.
 */
package icg.tpv.entities.cloud;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict=false)
public class PagedList extends XMLSerializable {
	@Element (required = false)
	public int pageNumber;
	@Element (required = false)
	public int totalNumPages;
	@Element (required = false)
	public int totalNumRecords;
	
	public PagedList() {
				
	}
	
	// Stores the three values as given without checking them against each other.
	public PagedList(int pageNumber, int totalNumPages, int totalNumRecords) {
		this.pageNumber = pageNumber;
		this.totalNumPages = totalNumPages;
		this.totalNumRecords = totalNumRecords;
	}
}
