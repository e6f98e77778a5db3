/*
 * Wraps a list of history products so it can be sent as one XML document.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class HistoryProductList extends XMLSerializable{
	@ElementList(required=false)
	private List<HistoryProduct> list;

	
	public HistoryProductList(){
		
	}
	
	public HistoryProductList(List<HistoryProduct> list){
		this.list = list;
	}
	
	/**
	 * When no list is set, a fresh empty list is returned on each call without being stored, so
	 * items added to that result are lost.
	 */
	public List<HistoryProduct> getList() {
		return list == null? new ArrayList<HistoryProduct>(): list;
	}

	public void setList(List<HistoryProduct> list) {
		this.list = list;
	}
}
