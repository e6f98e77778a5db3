/*
 * Declares no fields; the non-strict root lets Simple XML skip all elements it meets.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopSellerRecord extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
