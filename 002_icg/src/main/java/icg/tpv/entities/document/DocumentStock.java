/*
 * Plain data holder of public fields: a stock quantity keyed by product, size, warehouse and line
 * numbers.
 */
package icg.tpv.entities.document;

public class DocumentStock extends DocumentEntity {

	private static final long serialVersionUID = 1846146503029242295L;
	public int lineNumber;
	public int productId;
	public int productSizeId;
	public int warehouseId;
	public double stock;
	public int stockLineNumber;

}
