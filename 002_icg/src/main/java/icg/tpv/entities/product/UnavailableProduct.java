/*
 * Marks whether one product size is unavailable in one shop, identified by product, size and shop
 * ids.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class UnavailableProduct extends BaseEntity {
	@Element(required=false)
	public int productId;
	
	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public int shopId;

	@Element(required=false)
	public boolean isUnavailable;
}
