/*
 * Describes one item placed in a room, with its type code, position, orientation, default covers,
 * price list and default products, mapped to XML by Simple XML.
 * Room.setPositionsToModifiedDefaultRoomProducts calls setPositionsToModifiedDefaultProducts on
 * each element whose type is not an ornament before saving.
 */
package icg.tpv.entities.room;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class RoomElement extends BaseEntity{
	private static final long serialVersionUID = 2855517916053851284L;

	@Element(required=false)
    public int elementId;
	
	@Element(required=false)
    public int type;

	@Element(required=false)
	public int orientation;

	@Element(required=false)
	public int xposition;
	
	@Element(required=false)
	public int yposition;
	
	@Element(required=false)
	public String name;
	
	@Element(required=false)
	public int defaultNumberOfCovers;
	
	@Element (required=false)
	public int roomId;
	
	@Element(required=false)
	public int defaultPriceListId;
	
	//not serialized
	public boolean isOccupied;
	
	//default products of the element
	@ElementList(required=false)
	private List<DefaultRoomProduct> defaultProducts;	

    //indicates if the defaultProducts have been modified
    @Element(required=false)
    public boolean defaultProductsModified = false;

    
    /**
     * Creates and stores an empty list on first call, so products added to the returned list stay
     * with the element.
     */
    public List<DefaultRoomProduct> getDefaultProducts() {
		if (defaultProducts == null)
			defaultProducts = new ArrayList<DefaultRoomProduct>();
		
		return defaultProducts;
	}

	public void setDefaultProducts(List<DefaultRoomProduct> defaultProducts) {
		this.defaultProducts = defaultProducts;
	}


   public void setPositionsToModifiedDefaultProducts(){
        //the element is new or the default products have been modified
        int position;
        
        // Only new elements, or ones whose defaultProductsModified flag is set, are renumbered
        // from 1 in list order; for example two products get positions 1 and 2.
        if (this.isNew() || defaultProductsModified){
            position = 0;
            for (DefaultRoomProduct roomProduct: getDefaultProducts()){
                position++;
                roomProduct.position = position;
            }
        }
    }
}
