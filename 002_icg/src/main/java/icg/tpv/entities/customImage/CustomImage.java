/*
 * Declares no members beyond the serial version, so all XML content is skipped.
 */
package icg.tpv.entities.customImage;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class CustomImage extends XMLSerializable {

	private static final long serialVersionUID = 1L;
}
