/*
 * Field-free XML root; strict = false makes Simple XML pass over any unknown elements.
 */
package icg.tpv.entities.cashdro;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashdroPaymentSummary extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
