/*
 * Wraps a list of room element states so it can be sent as one XML document; the list stays null
 * when the object is built with the empty constructor.
 */
package icg.tpv.entities.room;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class RoomElementStateList extends XMLSerializable {
	
	public RoomElementStateList(){
		
	}
	
	public RoomElementStateList(List<RoomElementState> list){
		this.list = list;
	}
	
	@ElementList(required=false)
	public List<RoomElementState> list;
}
