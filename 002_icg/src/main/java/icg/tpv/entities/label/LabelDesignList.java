/*
 * Wraps one page of label designs for XML transfer, pairing the list with the page number and the
 * page and record totals kept by PagedList.
 */
package icg.tpv.entities.label;

import icg.tpv.entities.cloud.PagedList;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LabelDesignList extends PagedList {
	@ElementList(required = false)
	public List<LabelDesign> list;

	public LabelDesignList() {
		super();
	}
	
	public LabelDesignList(int pageNumber, int totalNumPages, int totalNumRecords, List<LabelDesign> list) {
		super(pageNumber, totalNumPages, totalNumRecords);
		this.list = list;
	}
}
