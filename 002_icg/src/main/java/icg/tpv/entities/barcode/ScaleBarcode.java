/*
 * Holds a decoded scale barcode result; getData returns zero instead of null when no data was set.
 */
package icg.tpv.entities.barcode;

import java.math.BigDecimal;

public class ScaleBarcode {
	private BigDecimal data;
	public int dataType;
	public String articleRef;
	public boolean isOk;
	
	public BigDecimal getData() {
		return (data == null)? BigDecimal.ZERO : data;
	}

	public void setData(BigDecimal data) {
		this.data = data;
	}
}
