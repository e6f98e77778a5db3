package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Root;

/**
 * Modifiers group linked to a product size.
 */
@Root(strict = false)
public class ProductModifiersGroup extends BaseEntity {

	private static final long serialVersionUID = 1L;
}
