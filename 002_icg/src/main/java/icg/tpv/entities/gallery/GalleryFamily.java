/*
 * Holds a gallery family's name as an optional XML element; the empty constructor lets Simple XML
 * build instances when reading.
 */
package icg.tpv.entities.gallery;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Family of images of the gallery, by name.
 */
@Root(strict = false)
public class GalleryFamily extends XMLSerializable {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	private String name;

	public GalleryFamily() {
	}

	public GalleryFamily(String name) {
		this.name = name;
	}
}
