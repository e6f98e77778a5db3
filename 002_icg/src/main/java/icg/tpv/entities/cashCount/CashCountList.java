/*
 * A page of cash counts: the list is carried alongside the paging values held by PagedList.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.cloud.PagedList;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountList extends PagedList{

	@ElementList(required = false)
	public List<CashCount> list;
	
	/**
	 * The no-argument constructor lets the XML reader create the object before filling in the
	 * list.
	 */
	public CashCountList(){
	}
	
	public CashCountList(int pageNumber, int totalNumPages, int totalNumRecords, List<CashCount> list){
		super(pageNumber, totalNumPages, totalNumRecords);
		this.list = list;
	}
}
