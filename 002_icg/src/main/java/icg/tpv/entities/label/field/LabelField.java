/*
 * Describes one element placed on a label design: its type code, font, text format, alignment,
 * position, size and barcode options, plus optional image bytes. The bytes travel in XML as a
 * string. Simple XML calls prepare before writing, to encode image into codedImage, and commit
 * after reading, to decode it back. It calls release once writing ends, which drops the encoded
 * string so only the bytes stay in memory.
 */
package icg.tpv.entities.label.field;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class LabelField extends BaseEntity {
	private static final long serialVersionUID = 4616748515641379328L;
	/**
	 * Codes for labelFieldType, numbered upward from 101.
	 */
	public static final int IMAGE = 101; 
	public static final int TEXT = 102;
	public static final int PRODUCT_NAME = 103; 
	public static final int PRODUCT_PRICE = 104; 
	public static final int PRODUCT_IMAGE = 105; 
	public static final int PRODUCT_BARCODE = 106; 
	public static final int PRODUCT_OFFER_PRICE = 107; 
	public static final int PRODUCT_OFFER_START_DATE = 108; 
	public static final int PRODUCT_OFFER_END_DATE = 109; 
	
	@Element(required = false)
	public int labelDesignFieldId; 
	
	@Element(required = false)
	public int labelDesignId; 

	@Element(required = false)
	public int labelFieldType; 

	@Element(required = false)
	public int fontType;

	@Element(required = false)
	public int fontSize;
	
	@Element(required = false)
	public int textFormat;

	@Element(required = false)
	public int textAlignment;

	@Element(required = false)
	public int x;
	
	@Element(required = false)
	public int y;

	@Element(required = false)
	public int width;

	@Element(required = false)
	public int height;
	
	@Element(required = false)
	private String description; 
	
	// Barcode fields
	@Element(required = false)
	public int barcodeType;

	@Element(required = false)
	public boolean isBarcodeDataVisible;
	
	/**
	 * Has no annotation, so Simple XML skips it; it crosses XML only through codedImage.
	 */
	public byte[] image;
	
	/**
	 * Has no annotation, so it is never serialized. getImagePath returns "" while it is null.
	 */
	private String imagePath; 

	@Element(required = false)
	private String codedImage = null;

	public LabelField() {
	}

	public String getDescription() {
		return description == null ? "" : description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImagePath() {
		return imagePath == null ? "" : imagePath;
	}

	public void setImagePath(String fileName) {
		this.imagePath = fileName;
	}

	/**
	 * Runs after Simple XML has filled the annotated fields on read. Clearing codedImage
	 * afterwards keeps the image from being held twice.
	 */
	@Commit
	public void commit() throws ESerializationError {
		// Decode the image data and store it, then release the coded data
		image = XmlDataUtils.getImage(codedImage);
		codedImage = null;
	}

	@Complete
    public void release() {
		// Release any data used by the serialization process	
		codedImage = null;
    }

	/**
	 * Runs before writing. A null image is passed to XmlDataUtils as is, so the result then
	 * depends on that helper.
	 */
	@Persist
    public void prepare() {
		codedImage = XmlDataUtils.getCodedImage(image);	
    }
}
