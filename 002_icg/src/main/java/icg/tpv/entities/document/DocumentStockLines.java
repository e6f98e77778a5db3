/*
 * An ArrayList of DocumentStock entries that adds nothing beyond a no-argument constructor.
 */
package icg.tpv.entities.document;

import java.util.ArrayList;

public class DocumentStockLines extends ArrayList<DocumentStock> {
	
	private static final long serialVersionUID = -6269633390886421200L;
	
	public DocumentStockLines() {
		super();
	}
	
}
