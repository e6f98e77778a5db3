package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Situation (place where the product is kept or prepared) related to a product.
 */
@Root(strict = false)
public class ProductSituation extends BaseEntity {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	public int situationId;
}
