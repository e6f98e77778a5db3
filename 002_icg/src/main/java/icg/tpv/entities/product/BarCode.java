/*
 * Maps a bar code of a product size to and from XML with the Simple framework; the root is
 * non-strict, so unknown elements are skipped when reading.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class BarCode extends BaseEntity {
	private static final long serialVersionUID = 2105016688021083189L;
	
	@Element(required = false)
	public int productSizeId;
	
	@Element(required = false)
	public int barCodeId;
	
	// productSize and sizeName carry no @Element, so they are not written to or read from XML.
	public ProductSize productSize;	
	
	@Element(required = false)
	private String barCode;

	@Element(required = false)
	private BigDecimal defaultUnits = BigDecimal.ONE;

	public String sizeName;
	
	public String getBarCode() {
		return barCode == null? "": barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	// Null reads as one, the same as the field's starting value.
	public BigDecimal getDefaultUnits() {
		return defaultUnits == null? BigDecimal.ONE: defaultUnits;
	}

	public void setDefaultUnits(BigDecimal defaultUnits) {
		this.defaultUnits = defaultUnits;
	}	
}
