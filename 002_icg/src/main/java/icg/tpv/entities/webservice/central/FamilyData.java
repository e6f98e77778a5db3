/*
 * Family record exchanged as XML and placed in a tree by parentFamilyId, familyLevel and position.
 * The image bytes travel as codedImage: prepare encodes them before writing, release drops the
 * coded copy afterwards, and commit decodes it after reading, then clears it.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class FamilyData {
	
	@Element
	public int id;

	@Element(required = false)
	public String name;

	@Element(required = false)
	public int parentFamilyId;

	@Element(required = false)
	public int familyLevel;

	@Element(required = false)
	public int position; //indicates the position between families of the same parent
	
	/**
	 * Not annotated, so only the codedImage element carries it.
	 */
	public byte[] image;
	
	@Element(required = false)
	private String codedImage;
	
	public FamilyData() {
		id = -1;
		name = "";
		parentFamilyId = -1;
		familyLevel = -1;
		position = -1;
		image = null;
	}
	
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
