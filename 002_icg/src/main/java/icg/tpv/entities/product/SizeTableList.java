/*
 * Page of size tables; the page number, page count and record count go to PagedList while list
 * holds this page's records.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.cloud.PagedList;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SizeTableList extends PagedList {
	
	@ElementList(required=false)
	public List<SizeTable> list;
	
	public SizeTableList() {
		super();
	}
	
	public SizeTableList(int pageNumber, int numPages, int numRecords, List<SizeTable> records) {
		super(pageNumber, numPages, numRecords);
		list = records;
	}

}
