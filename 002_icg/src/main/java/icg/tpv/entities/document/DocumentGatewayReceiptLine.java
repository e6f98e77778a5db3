package icg.tpv.entities.document;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Line of the card gateway's receipt kept with a payment mean of a document, by position.
 */
@Root(strict = false)
public class DocumentGatewayReceiptLine extends DocumentEntity {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	public int position;

	/**
	 * Copies the values of line into this one; the document id is kept.
	 */
	public void assign(DocumentGatewayReceiptLine line) {
		this.position = line.position;
	}
}
