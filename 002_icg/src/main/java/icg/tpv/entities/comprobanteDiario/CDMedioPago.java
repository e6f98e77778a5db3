/*
 * Empty Simple XML mapping; non-strict reading ignores whatever children the element carries.
 */
package icg.tpv.entities.comprobanteDiario;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class CDMedioPago extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
