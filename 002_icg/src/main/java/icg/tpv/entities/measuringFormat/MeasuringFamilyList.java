/*
 * XML wrapper around an optional list of MeasuringFamily whose element may be absent when read.
 */
package icg.tpv.entities.measuringFormat;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class MeasuringFamilyList extends XMLSerializable {
	@ElementList(required = false)
	private List<MeasuringFamily> list;

	public MeasuringFamilyList() {
	}
	
	public MeasuringFamilyList(List<MeasuringFamily> list) {
		this.list = list;
	}
	
	public List<MeasuringFamily> getList(){
		// The empty list is not stored, so adding to it leaves this object unchanged while list is
		// null.
		return list == null ? new ArrayList<MeasuringFamily>() : list;
	}

	public void setList(List<MeasuringFamily> list) {
		this.list = list;
	}
}
