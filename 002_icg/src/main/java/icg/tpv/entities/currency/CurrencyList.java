/*
 * One page of currencies: the page number and totals go to PagedList, and the list holds that
 * page's Currency items, which may be null.
 */
package icg.tpv.entities.currency;

import icg.tpv.entities.cloud.PagedList;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root (strict=false)
public class CurrencyList extends PagedList {
	
	@ElementList(required=false)
	public List <Currency> list;
	
	public CurrencyList() {
	}
	
	public CurrencyList(int pageNumber, int totalNumPages, int totalNumRecords, List <Currency> list) {
		super(pageNumber, totalNumPages, totalNumRecords);
		this.list = list;
	}
}
