/*
 * One page of document headers for XML transfer: the paging counters are kept by PagedList, and
 * the page's headers are in list, stored as given.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.cloud.PagedList;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentHeaderList extends PagedList{
	
	@ElementList(required = false) public List<DocumentHeader> list;
	
	public DocumentHeaderList()
	{
		
	}
	
	public DocumentHeaderList(int currentPage, int totalPages, int totalRecordCount, List<DocumentHeader> list)
	{
		super(currentPage, totalPages, totalRecordCount);
		this.list = list;
	}
}
