/*
 * XML wrapper for a batch of families to save and a list of family ids to delete; either list may
 * be null.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FamilyList extends XMLSerializable {
	@ElementList (required = false)
	public List<Family> list;
	
	@ElementList (required = false)
	public List<Integer> deleteList;
	
	public FamilyList(){		
	}
	
	public FamilyList(List<Family> list, List<Integer> deleteList){
		super();
		
		this.list = list;
		this.deleteList = deleteList;
	}
}
