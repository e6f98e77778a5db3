/*
 * Holds a document's identity (UUID, serie, number and numeric id) and carries the UUID through
 * Simple XML as a coded string.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

public class OrderId extends BaseEntity{
	private static final long serialVersionUID = 1019748917214015871L;
	
	/**
	 * Not annotated, so it is never written directly; it travels in codedDocumentId, which prepare
	 * fills before writing and commit reads back.
	 */
	private UUID documentId;
	@Element(required = false) public String serie;
	@Element(required = false) public int number;
	@Element(required = false) public long numericId;

	@Element(required = false) private String codedDocumentId = null;
	
	public OrderId() {}
	
	public UUID getDocumentId() {
		return documentId;
	}
	
	public void setDocumentId(UUID documentId) {
		this.documentId = documentId;
	}
	
	/**
	 * Runs after reading: decodes the string into documentId, then clears the string so it holds
	 * no stale copy.
	 */
	@Commit
	public void commit() throws ESerializationError {
		documentId = XmlDataUtils.getUUID(codedDocumentId);
		codedDocumentId = null;
	}
	
	@Complete
	public void release() {
		codedDocumentId = null;
	}	

	@Persist
	public void prepare() {
		codedDocumentId = XmlDataUtils.getCodedUUID(documentId);
	}
}
