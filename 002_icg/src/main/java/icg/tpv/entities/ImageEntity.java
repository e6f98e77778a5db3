/*
 * Holds an image id and its raw bytes, and carries the bytes through XML as the string codedImage.
 * prepare fills the string before writing, commit decodes it after reading, and commit and release
 * both clear it afterwards.
 */
package icg.tpv.entities;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class ImageEntity extends XMLSerializable {

	public ImageEntity() {
	}

	public ImageEntity(int id, byte[] image) {
		this.id = id;
		this.image = image;
	}

	@Element(required = false)
	public int id;

	/**
	 * Has no annotation, so it is never written directly; only codedImage travels in the XML.
	 */
	public byte[] image;

	// encoded image string
	@Element(required = false)
	private String codedImage;

	@Commit
	public void commit() throws ESerializationError {
		image = XmlDataUtils.getImage(codedImage);
		codedImage = null;
	}

	@Complete
	public void release() {
		codedImage = null;
	}

	@Persist
	public void prepare() {
		codedImage = XmlDataUtils.getCodedImage(image);
	}

}
