/*
 * Bundles products, ids of products to delete and prices into one XML document; each list is
 * optional, so any of them may be null after reading.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class ProductList extends XMLSerializable {
	
	@ElementList(required = false)
	public List<Product> list; 
	
	@ElementList(required = false)
	public List<Integer> deleteList;
	
	@ElementList(required = false)
	public List<Price> priceList; 

	public ProductList() {
	}
	
	public ProductList(List<Product> list, List<Integer> deleteList, List<Price> priceList) {
		this.list = list;
		this.deleteList = deleteList;
		this.priceList = priceList;
	}
}
