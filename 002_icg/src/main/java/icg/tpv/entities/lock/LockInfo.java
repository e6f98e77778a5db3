/*
 * Records a lock held on a room or table: the POS, room, table and seller, a read-only flag, and
 * sale and split UUIDs. The UUIDs cross XML as coded strings. prepare encodes them before writing,
 * and commit decodes them after reading and then clears the strings. release clears the strings
 * once writing ends.
 */
package icg.tpv.entities.lock;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * This class defines the locking info for a room or table
 *
 */
@Root(strict = false)
public class LockInfo extends BaseEntity {
	private static final long serialVersionUID = 4764662669752652751L;

	@Element(required = false)
	public int posId;

	@Element(required = false)
	public int roomId;

	@Element(required = false)
	public int tableId;

	@Element(required = false)
	public int sellerId;

	@Element(required = false)
	public boolean readOnlyMode = false;
	
	/**
	 * Not annotated, so these reach XML only through codedSaleId and codedSplitId.
	 */
	public UUID saleId;
	public UUID splitId;
	
	@Element(required = false)
	private String codedSaleId = null;

	@Element(required = false)
	private String codedSplitId = null;

	
	public LockInfo() {
		
	}
	
	/**
	 * Both ids are decoded even when only one element was present. An absent element leaves its
	 * coded string null, and what getUUID returns for it is up to XmlDataUtils.
	 */
	@Commit
    public void commit() throws ESerializationError {
		saleId = XmlDataUtils.getUUID(codedSaleId);
		splitId = XmlDataUtils.getUUID(codedSplitId);
		
		codedSaleId = null;
		codedSplitId = null;
	}
	
	@Complete
    public void release() {
		// Release any temp data used by the serialization process	
		codedSaleId = null;
		codedSplitId = null;
	}

	@Persist
    public void prepare() {
		codedSaleId = XmlDataUtils.getCodedUUID(saleId);
		codedSplitId = XmlDataUtils.getCodedUUID(splitId);
    }
}
