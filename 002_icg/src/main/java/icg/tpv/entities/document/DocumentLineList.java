/*
 * Wraps a list of DocumentLine objects so Simple XML can read and write it as an optional element
 * list.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class DocumentLineList extends XMLSerializable {

	@ElementList(required=false)
	public List<DocumentLine> list;
	
	public DocumentLineList() {		
	}
	
	public DocumentLineList(List<DocumentLine> list){
		this.list=list;
	}

}
