/*
 * Carries an optional description element read from XML; getDescription returns "" instead of null
 * when no description was read.
 */
package icg.tpv.entities.gallery;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Image of the gallery, with its description.
 */
@Root(strict = false)
public class ImageWithDescription extends XMLSerializable {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	private String description;

	public String getDescription() {
		return description == null ? "" : description;
	}
}
