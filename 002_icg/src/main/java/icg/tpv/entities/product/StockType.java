/*
 * Kinds of stock, each with a numeric fieldId from 1 to 8 in declaration order.
 */
package icg.tpv.entities.product;

public enum StockType {
		
	STOCK(1),
	TO_SERVE(2),
	BORROWED(3),
	IN_TRANSIT(4),
	ORDERED(5),
	DEPOSIT(6),
	FORECAST(7),
	MANUFACTURING(8);
	
	private StockType(int fieldId) {
		this.fieldId = fieldId;
	}
	
	public int fieldId;
}
