/*
 * Wraps a list of scheduled services so it can be sent as one XML document.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ScheduleServiceList extends XMLSerializable {
	@ElementList(required=false)
	private List<ScheduleService> list;

	
	public ScheduleServiceList(){
		
	}
	
	public ScheduleServiceList(List<ScheduleService> list){
		this.list = list;
	}
	
	/**
	 * With no list set, a new empty list is returned on every call and not stored, so additions to
	 * it are lost; call setList to keep items.
	 */
	public List<ScheduleService> getList() {
		return list == null? new ArrayList<ScheduleService>(): list;
	}

	public void setList(List<ScheduleService> list) {
		this.list = list;
	}
}
