/*
 * Wraps a list of PosType for XML with the Simple framework. The list element is optional, and
 * getList returns a new empty ArrayList when no list was set or read.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosTypeList extends XMLSerializable {
	
	@ElementList(required = false)
	private List<PosType> list;
	
	public PosTypeList() {
		
	}
	
	public PosTypeList(List<PosType> list) {
		this.list = list;
	}
	
	public List<PosType> getList() {
		return list == null ? new ArrayList<>() : list;
	}
	
	public void setList(List<PosType> list) {
		this.list = list;
	}

}
