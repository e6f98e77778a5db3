/*
 * ArrayList of room elements with lookups by id; Room holds one as its inline list of roomElement
 * entries.
 */
package icg.tpv.entities.room;

import java.util.ArrayList;

public class RoomElementList extends ArrayList<RoomElement>{
	private static final long serialVersionUID = -4246748786774254551L;
	
	
	/**
	 * Returns 0 when the list is empty or no id is above zero.
	 */
	public int getMaxElementId(){
		int maxId = 0;
		
		for (RoomElement item:this){
			if (item.elementId > maxId)
				maxId = item.elementId;
		}
		
		return maxId;
	}


	/**
	 * The first match wins; null comes back when no element has the id.
	 */
	public RoomElement getElementById(int elementId){
		RoomElement foundElement = null;
		
		for (RoomElement item:this){
			if (item.elementId == elementId){
				foundElement = item;
				break;
			}
		}
		
		return foundElement;
	}

}
