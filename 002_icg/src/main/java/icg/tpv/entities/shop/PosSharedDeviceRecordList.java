/*
 * XML wrapper around an optional list of PosSharedDeviceRecord elements.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosSharedDeviceRecordList extends XMLSerializable {

	@ElementList(required = false)
	private List<PosSharedDeviceRecord> list;

	/**
	 * When no list is held, returns a fresh empty list without storing it, so additions to that
	 * result are not kept; setList or the constructor must supply the list.
	 */
	public List<PosSharedDeviceRecord> getList() {
		return list == null ? new ArrayList<PosSharedDeviceRecord>() : list;
	}

	public void setList(List<PosSharedDeviceRecord> posList) {
		this.list = posList;
	}

	public PosSharedDeviceRecordList() {}

	public PosSharedDeviceRecordList(List<PosSharedDeviceRecord> posList) {
		this.list = posList;
	}
}
