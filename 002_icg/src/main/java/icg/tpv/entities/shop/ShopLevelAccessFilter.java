/*
 * Carries a levelAccess and levelId pair as optional XML elements, both zero unless set. toString
 * prints each value on its own line, each preceded by a newline.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopLevelAccessFilter extends XMLSerializable {
	@Element(required = false)
	public int levelAccess = 0;
	@Element(required = false)
	public int levelId = 0;
	
	public ShopLevelAccessFilter() {
	}
	
	public ShopLevelAccessFilter(int levelAccess, int levelId) {
		this.levelAccess = levelAccess;
		this.levelId = levelId; 
	}
	
	@Override
	public String toString() {
		return "\n levelAccess: " + levelAccess +
			   "\n levelId: " + levelId;
	}
}
