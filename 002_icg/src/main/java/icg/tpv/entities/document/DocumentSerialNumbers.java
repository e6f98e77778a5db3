/*
 * Plain list of DocumentSerialNumber entries with no behavior of its own.
 */
package icg.tpv.entities.document;

import java.util.ArrayList;

public class DocumentSerialNumbers extends ArrayList<DocumentSerialNumber> {

	private static final long serialVersionUID = -2234918944200946290L;

	public DocumentSerialNumbers () {
	}
}
