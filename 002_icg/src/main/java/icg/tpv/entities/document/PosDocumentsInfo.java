/*
 * Counts a pos's documents for XML exchange: X and Z cash counts, sales and purchases per serie,
 * cash ins and outs per type id, and an inventory timestamp. The four maps are created lazily by
 * their getters, so callers can add to them without null checks, while the setters may still store
 * null. The timestamp is not serialized itself; prepare encodes it into codedInventoryDate before
 * writing, commit decodes it after reading, and release drops the string after writing.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class PosDocumentsInfo extends XMLSerializable{
	/**
	 * Kept as a Timestamp; setInventoryDate copies any Date into a new Timestamp, or stores null
	 * for null.
	 */
	private Timestamp inventoryDate;
	@Element(required = false) public int cashCountX = 0; //number of CashCounts with counted type X
	@Element(required = false) public int cashCountZ = 0; //number of CashCounts with counted type Z
	@ElementMap(required = false) private Map<String, Integer> salesBySerie; //number of sales, grouped by series
	@ElementMap(required = false) private Map<String, Integer> purchasesBySerie; //number of purchases, grouped by series
	@ElementMap(required = false) private Map<Integer, Integer> cashInsByType; //number of cash ins, grouped by typesId
	@ElementMap(required = false) private Map<Integer, Integer> cashOutsByType; //number of cash outs, grouped by typesId
	@Element(required = false) private String codedInventoryDate = null;
	
	public PosDocumentsInfo() {	}
	
	public Timestamp getInventoryDate() {
		return inventoryDate;
	}
	
	public void setInventoryDate(Date inventoryDate) {
		this.inventoryDate = inventoryDate != null? new Timestamp(inventoryDate.getTime()) : null;
	}
	
	public Map<String, Integer> getSalesBySerie() {
		// A null map, whether never set, set to null or absent from the XML, is replaced here by
		// an empty HashMap and kept, so later calls return the same instance.
		if (salesBySerie == null)
			salesBySerie = new HashMap<String, Integer>();
		
		return salesBySerie;
	}
	
	public void setSalesBySerie(Map<String, Integer> salesBySerie) {
		this.salesBySerie = salesBySerie;
	}
	
	public Map<String, Integer> getPurchasesBySerie() {
		if (purchasesBySerie == null)
			purchasesBySerie = new HashMap<String, Integer>();
		
		return purchasesBySerie;
	}

	public void setPurchasesBySerie(Map<String, Integer> purchasesBySerie) {
		this.purchasesBySerie = purchasesBySerie;
	}

	public Map<Integer, Integer> getCashInsByType() {
		if (cashInsByType == null)
			cashInsByType = new HashMap<Integer, Integer>();
		
		return cashInsByType;
	}
	
	public void setCashInsByType(Map<Integer, Integer> cashInsByType) {
		this.cashInsByType = cashInsByType;
	}	
	
	public Map<Integer, Integer> getCashOutsByType() {
		if (cashOutsByType == null)
			cashOutsByType = new HashMap<Integer, Integer>();
		
		return cashOutsByType;
	}
	
	public void setCashOutsByType(Map<Integer, Integer> cashOutsByType) {
		this.cashOutsByType = cashOutsByType;
	}		

	/**
	 * Decodes the coded date after reading, then clears the string.
	 */
	@Commit
	public void commit() throws ESerializationError {
		inventoryDate = XmlDataUtils.getDateTime(codedInventoryDate);
		codedInventoryDate = null;
	}
	
	@Complete
	public void release() {
		codedInventoryDate = null;
	}	

	/**
	 * Runs before each write so the XML carries the current inventory timestamp.
	 */
	@Persist
	public void prepare() {
		codedInventoryDate = XmlDataUtils.getCodedDateTime(inventoryDate);
	}
}
