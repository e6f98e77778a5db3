package icg.tpv.entities.room;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/****
 * represents the state of a room element.
 */
@Root(strict=false)
public class RoomElementState extends BaseEntity{
	private static final long serialVersionUID = 4764662669752652751L;
	
	public static final int STATE_NORMAL = 0; 
	/**
	 * Negative so it cannot be mistaken for the normal state value 0.
	 */
	public static final int STATE_SUBTOTALIZED = -100; //the table has been subtotalized
	
	
	/*****
     * the id of the room to which the table belongs
     */
    @Element(required=false)
    public int roomId = -1;
    

	/****
	 * the id of the element within the room
	 */
	@Element(required=false)
	public int elementId = -1;
	
	/****
	 * the table is locked
	 */
	@Element(required=false)
	public boolean isLocked = false;				
	
	/*****
	 * number of documents on hold related with that table id
	 */
	@Element(required=false)
	public int numberOfDocuments = 0;				

    /*****
     * the id of the seller that opens the table
     */
    @Element(required=false)
    public int sellerId = 0;


    /*****
     * the state of the table (STATE_NORMAL or STATE_SUBTOTALIZED)
     */
    @Element(required=false)
    public int state = 0;
    
    
    /**
     * Occupancy is derived only from the count of documents on hold; the lock flag and state do
     * not affect it.
     */
    public boolean isOccupied(){
    	return numberOfDocuments > 0;
    }
    
    
    public boolean isSubtotalized(){
    	return this.state == STATE_SUBTOTALIZED;
    }
}
