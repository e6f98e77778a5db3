package icg.tpv.entities.documentDesign;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Part of a document design: its kind, the model it is printed with and, for free text, the text.
 */
@Root(strict = false)
public class DocumentDesignPart extends XMLSerializable {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	public DocumentDesignPartType type;

	@Element(required = false)
	public int model;

	@Element(required = false)
	public String text;
}
