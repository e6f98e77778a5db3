/*
 * Sync payload for scheduled services, made of a list of created or changed services to upsert, a
 * list of deleted services and a newAnchor value. Both lists are created and stored on first
 * access, so callers can add to the returned lists.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ScheduleServiceSyncInfo extends XMLSerializable {
	
	@ElementList(required=false)
	private List<ScheduleService> list; //changed and created items, upsert 

	@ElementList(required=false)
	private List<ScheduleService> deleteList; //deleted items
	
	/**
	 * Unlike every other element here this one is required, so reading XML that lacks it fails.
	 */
	@Element
	public long newAnchor;

	
	
	public ScheduleServiceSyncInfo(){
		
	}
	
	
	public List<ScheduleService> getList() {
		
		if (list == null)
			list = new ArrayList<ScheduleService>();
		
		return list;
	}

	public void setList(List<ScheduleService> list) {
		this.list = list;
	}

	public List<ScheduleService> getDeleteList() {
		
		if (deleteList == null)
			deleteList = new ArrayList<ScheduleService>();
		
		return deleteList;
	}

	public void setDeleteList(List<ScheduleService> deleteList) {
		this.deleteList = deleteList;
	}
}
