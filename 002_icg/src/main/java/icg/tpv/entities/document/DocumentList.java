/*
 * Carries one page of Document objects for XML transfer, with page number, page count and record
 * count held by PagedList; unknown elements are tolerated through strict=false.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.cloud.PagedList;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentList extends PagedList {

	@ElementList(required=false)
	public List<Document> list;

	public DocumentList() {		
	}
	
	public DocumentList(List<Document> list){
		this.list = list;
	}

	public DocumentList(int actualPageNumber, int totalNumPages, int totalNumRecords, List<Document> list){
		super(actualPageNumber, totalNumPages, totalNumRecords);
		this.list = list;		
	}
	
}
