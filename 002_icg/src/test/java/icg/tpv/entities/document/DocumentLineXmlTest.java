package icg.tpv.entities.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringWriter;
import java.util.UUID;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

/**
 * A document line with its tax lines and a modifier line, written to XML and read back with
 * Simple XML: the ids that XML cannot carry travel through the prepare/commit hooks of the
 * entity bases (XMLSerializable, BaseEntity, DocumentEntity) and come back as UUIDs.
 */
public class DocumentLineXmlTest {

	@Test
	public void lineWithTaxesAndModifierRoundTrips() throws Exception {
		UUID documentId = UUID.randomUUID();

		DocumentLine line = new DocumentLine();
		line.lineId = UUID.randomUUID();
		line.lineNumber = 1;
		line.productId = 27;
		line.setProductName("Paella");
		DocumentLineTax tax = new DocumentLineTax();
		tax.taxId = 3;
		tax.percentage = 10;
		line.getTaxes().add(tax);
		DocumentLine modifier = new DocumentLine();
		modifier.lineId = UUID.randomUUID();
		modifier.productId = 31;
		line.getModifiers().add(modifier);
		line.setDocumentId(documentId);

		StringWriter xml = new StringWriter();
		new Persister().write(line, xml);
		DocumentLine read = new Persister().read(DocumentLine.class, xml.toString());

		assertEquals(line.lineId, read.lineId);
		assertEquals(documentId, read.getDocumentId());
		assertEquals(27, read.productId);
		assertEquals("Paella", read.getProductName());
		assertEquals(1, read.getTaxes().size());
		assertEquals(3, read.getTaxes().get(0).taxId);
		assertEquals(10, read.getTaxes().get(0).percentage, 0);
		assertEquals(documentId, read.getTaxes().get(0).getDocumentId());
		assertEquals(1, read.getModifiers().size());
		assertEquals(modifier.lineId, read.getModifiers().get(0).lineId);
		assertEquals(documentId, read.getModifiers().get(0).getDocumentId());
		// a line without ids reads back without them
		StringWriter empty = new StringWriter();
		new Persister().write(new DocumentLine(), empty);
		DocumentLine readEmpty = new Persister().read(DocumentLine.class, empty.toString());
		assertNull(readEmpty.lineId);
		assertNull(readEmpty.getDocumentId());
	}
}
