/*
 * Plain XML data holder for one element placed in a room, read and written by the Simple XML
 * framework; strict=false makes the reader skip unknown elements, while a missing roomId or
 * elementId fails the read.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class RoomElementData {
	
	@Element
    public int roomId;
	
	@Element
	public int elementId;
	
	@Element(required=false)
	public int type;
	
	@Element(required=false)
	public int xPosition;
	
	@Element(required=false)
	public int yPosition;
	
	@Element(required=false)
	public int orientation;
	
	@Element(required=false)
	public String name;
	
	@Element(required=false)
	public int defaultPriceListId;
	
	@Element(required=false)
	public int defaultNumberOfCovers;
	
	public RoomElementData(){
		roomId = -1;
		elementId = -1;
		type = -1;
		xPosition = -1;
		yPosition = -1;
		orientation = -1;
		name = "";
		defaultPriceListId = 0;
		defaultNumberOfCovers = -1;
	}
}
