/*
 * Holds one product placed by default on a room or a room element, read and written as XML through
 * Simple XML annotations; its getters turn an unset name and unset units into "" and zero so
 * callers never get null from them.
 */
package icg.tpv.entities.room;

import icg.tpv.entities.BaseEntity;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DefaultRoomProduct extends BaseEntity{
	
	
	@Element(required=false)
    public int elementId;
	 
	@Element(required=false)
	public int roomId;
	
	@Element(required=false)
	public int productId;
	
	/**
	 * Has no annotation, so the name is neither written to nor read from XML and has to be set in
	 * code.
	 */
	private String productName;
	
	@Element (required=false)
	private BigDecimal units;
	
	@Element(required=false)
	public int productSizeId;
	
	@Element(required=false)
	public boolean isByCover;
	
	@Element(required=false)
	public int position;
	

	private static final long serialVersionUID = 2855517916053851284L;


	public String getProductName() {
		return productName != null? productName: "";
	}

	
	public void setProductName(String name) {
		this.productName = name;
	}


	public BigDecimal getUnits() {
		return units == null? BigDecimal.ZERO: units;
	}


	public void setUnits(BigDecimal units) {
		this.units = units;
	}
	

}
