package icg.tpv.entities.serializable;

import java.io.Serializable;

import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Base of the entities written to and read from XML with Simple XML. Subclasses keep values that
 * XML cannot carry directly (UUIDs, dates, images) in coded string fields: prepare() fills them
 * before writing, release() clears them after writing and commit() decodes them after reading.
 * Overrides call the super method first.
 */
public class XMLSerializable implements Serializable {

	private static final long serialVersionUID = 1L;

	@Commit
	public void commit() throws ESerializationError {
	}

	@Persist
	public void prepare() {
	}

	@Complete
	public void release() {
	}
}
