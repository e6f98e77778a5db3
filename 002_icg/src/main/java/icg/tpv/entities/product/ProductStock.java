/*
 * Carries the stock records of one product for XML transfer; productId starts at -1 and isSized at
 * false until set.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductStock extends XMLSerializable {
	
	@Element(required=false)
	public int productId = -1;
	
	@Element(required=false)
	public boolean isSized = false;
	
	@ElementList(required=false)
	private List<ProductStockRecord> stocks = null;
	
	/**
	 * Creates and stores the list on first call so callers can add records to it directly.
	 */
	public List<ProductStockRecord> getStocks() {
		if (stocks == null)
			stocks = new ArrayList<ProductStockRecord>();
		return stocks;
	}
	
	public void setStocks(List<ProductStockRecord> value) {
		stocks = value;
	}

}
