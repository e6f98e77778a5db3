/*
 * Ties a reference code to a product and, optionally, a provider, with a default unit count.
 * providerId defaults to -1, the code to empty text and the units to one.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Reference extends BaseEntity {

	private static final long serialVersionUID = 5249408141198936851L;

	@Element(required = false)
	public int productId;
	
	@Element(required = false)
	public int referenceId;

	@Element(required = false)
	public int providerId = -1;

	@Element(required = false)
	private String reference = "";

	@Element(required = false)
	private BigDecimal defaultUnits = BigDecimal.ONE;
	
	public void setReference(String value) {
		reference = value;
	}
	
	public String getReference() {
		return reference == null? "": reference;
	}
	
	/**
	 * A null value, for example after setDefaultUnits(null), reads as one so quantity maths never
	 * sees null.
	 */
	public BigDecimal getDefaultUnits() {
		return defaultUnits == null? BigDecimal.ONE: defaultUnits;
	}

	public void setDefaultUnits(BigDecimal value) {
		defaultUnits = value ;
	}
	
}
