/*
 * Maps an element with no fields of its own; strict off lets Simple XML ignore its content.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountGateway extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
