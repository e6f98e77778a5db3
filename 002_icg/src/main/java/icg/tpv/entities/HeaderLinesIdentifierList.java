/*
 * Pairs a header id with a list of line identifiers for XML serialization. Both elements are
 * optional, and unknown elements are ignored on reading because the root is not strict.
 */
package icg.tpv.entities;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HeaderLinesIdentifierList extends XMLSerializable {

	public HeaderLinesIdentifierList(){
	}
	
	public HeaderLinesIdentifierList(int headerId, List<Identifier> lineIdList){
		this.headerId = headerId;
		this.lineIdList = lineIdList;
	}
	
	@Element(required = false)
	public int headerId;

	@ElementList(required = false)
	private List<Identifier> lineIdList;
	
	public List<Identifier> getLineIdList() {
		// Creates an empty list lazily, so callers get a usable list even when the XML had no
		// list.
		if (lineIdList == null)
			lineIdList = new ArrayList<Identifier>();
		
		return lineIdList;
	}

	public void setLineIdList(List<Identifier> lineIdList) {
		this.lineIdList = lineIdList;
	}

}
