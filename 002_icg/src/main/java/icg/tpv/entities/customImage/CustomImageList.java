/*
 * XML wrapper around an optional list of CustomImage items. When none is stored, getList returns a
 * new empty list each time without keeping it, so items added to that list are lost.
 */
package icg.tpv.entities.customImage;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CustomImageList extends XMLSerializable {

	@ElementList(required = false ) 
	private List <CustomImage> list;

	public CustomImageList() {
		super();
	}
	
	public CustomImageList(List<CustomImage> list) {
		super();
		this.list = list;
	}
	
	public List<CustomImage> getList() {
		return (list == null) ? new ArrayList<CustomImage>() : this.list;
	}
	
	public void setList(List<CustomImage> list) {
		this.list = list;
	}
		
}
