/*
 * Holds the stock figures of one product size in one warehouse and shop, with one amount per stock
 * kind. The warehouse and shop ids default to -1, the names to empty text and all amounts to zero
 * when absent from the XML.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductStockRecord extends XMLSerializable {
	
	@Element(required=false)
	public int productSizeId;
	
	@Element(required=false)
	public int warehouseId = -1;
	
	@Element(required=false)
	public String warehouseName = "";
	
	@Element(required=false)
	public int shopId = -1;
	
	@Element(required=false)
	public String shopName = "";
	
	@Element(required=false)
	public double stock = 0;
	
	@Element(required=false)
	public double orderedStock = 0;
	
	@Element(required=false)
	public double stockToServe = 0;
	
	@Element(required=false)
	public double borrowedStock = 0;
	
	@Element(required=false)
	public double depositStock = 0;
	
	@Element(required=false)
	public double stockInTransit = 0;
	
	@Element(required=false)
	public double stockForecast = 0;
	
	@Element(required=false)
	public double stockManufacturing = 0;
	
	@Element(required=false)
	public String sizeName = "";
	
	@Element(required=false)
	public String measuringUnityName;
	
	/**
	 * Maps each StockType constant to its amount, e.g. IN_TRANSIT returns stockInTransit. The
	 * argument must not be null, since switching on a null enum throws NullPointerException; the
	 * final return is reached only for a constant not listed in the switch.
	 */
	public double getStockByType(StockType stockType) {
		
		switch (stockType) {
			case STOCK:
				return stock;
			case ORDERED:
				return orderedStock;
			case TO_SERVE:
				return stockToServe;
			case BORROWED:
				return borrowedStock;
			case DEPOSIT:
				return depositStock;
			case IN_TRANSIT:
				return stockInTransit;
			case FORECAST:
				return stockForecast;
			case MANUFACTURING:
				return stockManufacturing;		
		}
		
		//en teórico por aquí no podemos pasar
		return stock;
	}
}
