/*
 * One page of discount reasons, with the paging totals held by PagedList and the whole mapped to
 * XML by the Simple framework.
 */
package icg.tpv.entities.discountReason;

import icg.tpv.entities.cloud.PagedList;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DiscountReasonList extends PagedList{
	
	@ElementList(required=false)
	private List<DiscountReason> list;

	public DiscountReasonList() {
		super();
	}
	
	public DiscountReasonList(int pageNumber, int totalNumPages, int totalNumRecords, List<DiscountReason> list) {
		super(pageNumber, totalNumPages, totalNumRecords);

		this.list = list; 
	}
	
	public List<DiscountReason> getList() {
		// Lazily creates an empty list so callers never get null, even when the list element was
		// absent or setList was given null.
		if (list == null)
			list = new ArrayList<DiscountReason>();
		return list;
	}

	public void setList(List<DiscountReason> list) {
		this.list = list;
	}
}
