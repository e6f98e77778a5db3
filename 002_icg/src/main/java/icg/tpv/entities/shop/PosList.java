/*
 * XML wrapper around an optional list of Pos elements.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosList extends XMLSerializable {

	@ElementList(required = false)
	private List<Pos> list;

	/**
	 * A missing list yields a new empty list that is not stored, so items added to it are lost;
	 * use setList instead.
	 */
	public List<Pos> getList() {
		return list == null ? new ArrayList<Pos>() : list;
	}

	public void setList(List<Pos> posList) {
		this.list = posList;
	}

	public PosList() {}

	public PosList(List<Pos> posList) {
		this.list = posList;
	}
}
