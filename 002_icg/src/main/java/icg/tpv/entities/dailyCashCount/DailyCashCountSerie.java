/*
 * Empty mapping; strict = false lets the reader accept and discard any child elements.
 */
package icg.tpv.entities.dailyCashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class DailyCashCountSerie extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
