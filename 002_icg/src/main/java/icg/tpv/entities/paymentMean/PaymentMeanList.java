/*
 * Holds one page of PaymentMean results, with the current page and totals kept by PagedList.
 */
package icg.tpv.entities.paymentMean;

import icg.tpv.entities.cloud.PagedList;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class PaymentMeanList extends PagedList {
	
	@ElementList(required=false)
	private List<PaymentMean> list;
	
	 public PaymentMeanList() {
		
	 }
	 
	 public PaymentMeanList(int currentPage, int totalNumPages, int totalNumRecords, List<PaymentMean> list) {
		super(currentPage, totalNumPages, totalNumRecords);
		this.list = list;
	}
	 
	 public List<PaymentMean> getList() {
		 if(list == null) {
			 // The empty list is created and stored, so items added to the returned list stay in
			 // this object.
			 list = new ArrayList<PaymentMean>();
		 }
		 return list;
	}

	public void setList(List<PaymentMean> list) {
		this.list = list;
	}
}
