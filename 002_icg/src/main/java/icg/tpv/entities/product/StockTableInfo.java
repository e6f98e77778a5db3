/*
 * Table data of Double stock values for one product, shown by shop or warehouse through
 * visualizationMode.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.table.TableInfo;

public class StockTableInfo extends TableInfo<Double> {

	public static final int STOCK_BY_SHOP = 1;
	public static final int STOCK_BY_WAREHOUSE = 2;
	
	public int productId;
	public int visualizationMode;
	public StockType stockType = null;
}
