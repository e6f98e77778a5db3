/*
 * Pairs a room element state with its lock information in one XML message; both elements are
 * optional and may be null.
 */
package icg.tpv.entities.room;

import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class TableState extends XMLSerializable {

	@Element(required=false)
	public RoomElementState state;
	
	@Element(required=false)
	public LockInfo lockInfo;
	
	public TableState(){
		
	}
	
	public TableState(RoomElementState state, LockInfo lockInfo){
		this.state = state;
		this.lockInfo = lockInfo;
	}
}
