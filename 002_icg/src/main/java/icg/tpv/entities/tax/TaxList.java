/*
 * One page of taxes in XML. PagedList supplies the page number, page count and total record count,
 * and list holds this page's entries as the reference passed in.
 */
package icg.tpv.entities.tax;

import icg.tpv.entities.cloud.PagedList;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class TaxList extends PagedList {

	@ElementList(required=false)	
	public List<Tax> list;
	
	public TaxList(){
		super();
	}
	
	public TaxList(int pageNumber, int numberOfPages, int totalRecords, List<Tax> list){
		super(pageNumber, numberOfPages, totalRecords);
		this.list=list;
	}

}
