/*
 * One page of measuring formats for XML transfer; the page counters are kept by PagedList through
 * the super constructor.
 */
package icg.tpv.entities.measuringFormat;

import icg.tpv.entities.cloud.PagedList;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MeasuringFormatList extends PagedList {

	@ElementList(required = false)
	public List<MeasuringFormat> list;

	/**
	 * No-argument constructor for building the object while reading XML.
	 */
	public MeasuringFormatList() {
	}

	public MeasuringFormatList(int pageNumber, int totalNumPages, int totalNumRecords, List<MeasuringFormat> list) {
		super(pageNumber, totalNumPages, totalNumRecords);
		this.list = list;
	}

}
