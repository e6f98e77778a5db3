/*
 * Service type record whose image bytes and image UUID cross XML as encoded strings. Before
 * writing, prepare fills codedImage and codedImageId from image and imageId. After reading, commit
 * decodes them back and clears the coded copies, and release clears them once writing completes.
 */
package icg.tpv.entities.serviceType;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class ServiceTypeRecord extends BaseEntity {
	@Element(required = false)
	public int posId;
	public String name;
	public byte[] image;

	@Element(required = false)
	public int serviceType;
	
	//default service type (preselect this service type as default)
	@Element(required = false)
	public boolean isDefaultImage = false;

	//service type image id
	@Element(required = false)
	@SuppressWarnings("unused")
	private String codedImageId;
	
	public UUID imageId;
	
	/**
	 * Runs after the XML has been read. Any decoding problem from XmlDataUtils surfaces as
	 * ESerializationError.
	 */
	@Commit
	@SuppressWarnings("unused")
	public void commit() throws ESerializationError {
		image = XmlDataUtils.getImage(codedImage);
		codedImage = null;
		
		imageId = XmlDataUtils.getUUID(codedImageId);
		codedImageId = null;
	}
	
	@Complete
	@SuppressWarnings("unused")
	public void release() {
		codedImage = null;
		codedImageId = null;
	}
	
	/**
	 * Must run before writing, because only the coded strings are XML elements here; the raw byte
	 * array and UUID carry no annotation.
	 */
	@Persist
	@SuppressWarnings("unused")
	public void prepare() {
		codedImage = XmlDataUtils.getCodedImage(image);
		codedImageId = XmlDataUtils.getCodedUUID(imageId);
	}

	//images are transferred encoded
	@Element(required = false)
	@SuppressWarnings("unused")
	private String codedImage;

}
