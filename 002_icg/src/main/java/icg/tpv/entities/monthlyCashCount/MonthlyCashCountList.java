/*
 * Wraps a list of MonthlyCashCount records so the whole collection can be serialized as one XML
 * document.
 */
package icg.tpv.entities.monthlyCashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class MonthlyCashCountList extends XMLSerializable {

	@ElementList(required=false)
	public List<MonthlyCashCount> list;
	
    public MonthlyCashCountList() {
    	
	}
    
    public MonthlyCashCountList(List<MonthlyCashCount> monthlyCashCounts) {
    	this.list = monthlyCashCounts;
	} 
	 
   //////////////
  	// gettters and stetters
  	/////////////

    public List<MonthlyCashCount> getList() {
  		if(list==null) {
  			// A fresh empty list is returned without being stored, so items added to it are lost
  			// and list stays null.
  			return new ArrayList<MonthlyCashCount>();
  		}
  		return list;
  	}

  	public void setList(List<MonthlyCashCount> list) {
  		this.list = list;
  	}
	
}
