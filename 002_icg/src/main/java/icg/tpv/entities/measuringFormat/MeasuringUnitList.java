/*
 * XML wrapper around an optional list of MeasuringUnit whose element may be absent when read.
 */
package icg.tpv.entities.measuringFormat;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class MeasuringUnitList extends XMLSerializable {
	@ElementList(required = false)
	private List<MeasuringUnit> list;

	public MeasuringUnitList() {
	}
	
	public MeasuringUnitList(List<MeasuringUnit> list) {
		this.list = list;
	}
	
	public List<MeasuringUnit> getList(){
		// The empty list is not stored, so adding to it leaves this object unchanged while list is
		// null.
		return list == null ? new ArrayList<MeasuringUnit>() : list;
	}

	public void setList(List<MeasuringUnit> list) {
		this.list = list;
	}
}
