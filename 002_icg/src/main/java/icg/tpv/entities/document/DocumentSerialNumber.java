/*
 * Serial number attached to a document line, read from and written to XML, where every element is
 * optional and unknown elements are ignored.
 */
package icg.tpv.entities.document;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict=false)
public class DocumentSerialNumber extends DocumentEntity {

	private static final long serialVersionUID = 172674068625539876L;
	
	@Element (required=false)
	public int lineNumber;
	@Element (required=false)
	public int serialLineNumber;
	@Element (required=false)
	public String serialNumber;
	
	public DocumentSerialNumber () {
	}
	
	public DocumentSerialNumber (DocumentSerialNumber source) {
		assign (source);
	}
	
	// Copies the document id and all three own fields from source, so source must not be null.
	public void assign (DocumentSerialNumber source) {
		setDocumentId(source.getDocumentId());
		lineNumber = source.lineNumber;
		serialLineNumber = source.serialLineNumber;
		serialNumber = source.serialNumber;
	}

}
