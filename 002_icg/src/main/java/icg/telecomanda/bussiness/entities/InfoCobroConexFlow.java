/*
 * Holds three text fields for an original transaction (store id, POS id and date). Each starts as
 * an empty string, so the getters return "" rather than null until a value is set. The date is
 * stored as plain text, in no format this class defines.
 */
package icg.telecomanda.bussiness.entities;

public class InfoCobroConexFlow extends BaseEntity
{
    private static final long serialVersionUID = -3128739786690807713L;
    
    private String OriginalTransactionStoreID = "";
    private String OriginalTransactionPosID = "";
    private String OriginalTransactionDate = "";

	public String getOriginalTransactionStoreID() {
		return OriginalTransactionStoreID;
	}

	public void setOriginalTransactionStoreID(String originalTransactionStoreID) {
		OriginalTransactionStoreID = originalTransactionStoreID;
	}

	public String getOriginalTransactionPosID() {
		return OriginalTransactionPosID;
	}

	public void setOriginalTransactionPosID(String originalTransactionPosID) {
		OriginalTransactionPosID = originalTransactionPosID;
	}

	public String getOriginalTransactionDate() {
		return OriginalTransactionDate;
	}

	public void setOriginalTransactionDate(String originalTransactionDate) {
		OriginalTransactionDate = originalTransactionDate;
	}

	
}
