/*
 * Describes a room layout with its zoom, scroll position, default price list, default products and
 * placed elements, mapped to XML by Simple XML. The default product, element and deleted-id lists
 * are created on first access and kept, so callers can add to them directly. Before saving,
 * setPositionsToModifiedDefaultRoomProducts renumbers the default products of the room and of each
 * of its non-ornament elements.
 */
package icg.tpv.entities.room;

import icg.tpv.entities.BaseEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class Room extends BaseEntity{
	private static final long serialVersionUID = -2579991639796157696L;

	@Element(required=false)
	public int roomId;

	//room name
	@Element(required=false)
	private String name;

	/**
	 * An unset zoom reads as one through getZoom.
	 */
	@Element(required=false)
	private BigDecimal zoom;

	//room scroll position
	@Element(required=false)
	public int scrollX;
	
	@Element(required=false)
	public int scrollY;
	
	//default products of the room
	@ElementList(required=false)
	private List<DefaultRoomProduct> defaultProducts;
		
	//elements placed in the room
	@ElementList(entry="roomElement", inline=true, type=RoomElement.class, required=false)
	private RoomElementList elements;
	
	//ids of the elements removed from the room
	@ElementList(required=false)
	private List<Integer> deletedElements;	
	
    //default price list of the room
    @Element(required=false)
    public int defaultPriceListId;

    //indicates if the defaultProducts have been modified
    @Element(required=false)
    public boolean defaultProductsModified = false;


    public Room(){
    }
    
	public String getName() {
		return name == null? "": name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	
	public BigDecimal getZoom() {
		return zoom == null? BigDecimal.ONE: zoom;
	}

	public void setZoom(BigDecimal zoom) {
		this.zoom = zoom;
	}

	public List<DefaultRoomProduct> getDefaultProducts() {
		if (defaultProducts == null)
			defaultProducts = new ArrayList<DefaultRoomProduct>();
		
		return defaultProducts;
	}

	public void setDefaultProducts(List<DefaultRoomProduct> defaultProducts) {
		this.defaultProducts = defaultProducts;
	}

	public RoomElementList getElements() {
		if(elements==null){
			elements = new RoomElementList();
		}
		return elements;
	}

	public void setElements(RoomElementList elements) {
		this.elements = elements;
	}

	
	/**
	 * Linear search that returns the first element whose elementId matches, or null when none
	 * does; it is the same lookup as RoomElementList.getElementById.
	 */
	public RoomElement getElementById(int elementId){
		RoomElement foundElement = null;
		
		for (RoomElement item:getElements()){
			if (item.elementId == elementId){
				foundElement = item;
				break;
			}
		}
		
		return foundElement;
	}	

	public List<Integer> getDeletedElements() {
		if (deletedElements == null)
			deletedElements = new ArrayList<Integer>();
		
		return deletedElements;
	}
	
	/**
	 * Returns 0 for an empty room or when no id is above zero; for example ids 3, 7 and 5 give 7.
	 */
	public int getMaxElementId(){
		int maxId = 0;
		
		for (RoomElement item:getElements()){
			if (item.elementId > maxId)
				maxId = item.elementId;
		}
		
		return maxId;
	}

	
	public void setPositionsToModifiedDefaultRoomProducts(){
		//the room is new or the default products have been modified
		int position;
		
		// isNew comes from BaseEntity; when neither condition holds, the room's own product list
		// keeps the positions it already has.
		if (this.isNew() || defaultProductsModified){
			position = 0;
			// Positions run from 1 in list order, so three products get 1, 2 and 3.
			for (DefaultRoomProduct roomProduct: getDefaultProducts()){
				position++;
				roomProduct.position = position;
			}
		}
		
		//now modified default products of room elements
		for (RoomElement element: getElements()){
			// Types that RoomItemType.isOrnament accepts are skipped; every other element
			// renumbers its own list under the same new-or-modified rule.
			if (!RoomItemType.isOrnament(element.type)){
				element.setPositionsToModifiedDefaultProducts();
			}
		}
	}
}
