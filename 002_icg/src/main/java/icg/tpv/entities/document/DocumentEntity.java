package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Base of the parts of a document (header, lines, taxes, payment means...), all tied to the
 * document by its id. The id travels in XML as codedDocumentId.
 */
public class DocumentEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private UUID documentId;

	@Element(required = false)
	private String codedDocumentId = null;

	public UUID getDocumentId() {
		return documentId;
	}

	public void setDocumentId(UUID documentId) {
		this.documentId = documentId;
	}

	@Override
	@Commit
	public void commit() throws ESerializationError {
		super.commit();
		documentId = XmlDataUtils.getUUID(codedDocumentId);
		codedDocumentId = null;
	}

	@Override
	@Complete
	public void release() {
		super.release();
		codedDocumentId = null;
	}

	@Override
	@Persist
	public void prepare() {
		super.prepare();
		codedDocumentId = XmlDataUtils.getCodedUUID(documentId);
	}
}
