/*
 * Holds one cash-in record tied to a sale and one of its payment-mean lines, and exchanged as XML
 * through the Simple framework. The UUIDs and the expiration date are never written directly:
 * prepare encodes them into the coded string fields before writing, release clears those strings
 * after writing, and commit decodes them back after reading. The copy constructor fills a new
 * instance from another through assign.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root (strict=false)
public class CashInDocument extends BaseEntity {

	private static final long serialVersionUID = -7697400252181996286L;
	
	// Not annotated, so it reaches XML only as codedCashInId, written by prepare and decoded by
	// commit.
	public UUID cashInId;
	@Element (required = false)
	private String codedCashInId=null;

	@Element (required = false)
	public int saleNumber;
	@Element (required = false)
	public String saleSerie;
	public UUID saleId;
	@Element (required = false)
	private String codedSaleId=null;
	
	@Element (required = false)
	public int paymentMeanLineNumber;
	@Element (required = false)
	private BigDecimal netAmount;
	@Element (required = false)
	private String codedExpirationDate=null;
	// Not annotated either; it travels through codedExpirationDate in the same way as the two ids.
	private Date expirationDate;

	public CashInDocument() {
		
	}
	
	// A null source leaves the defaults: null ids and date, zero numbers and a null amount.
	public CashInDocument(CashInDocument cashInDocumentToCopy) {
		if (cashInDocumentToCopy!=null)
			assign(cashInDocumentToCopy);
	}
	
	public BigDecimal getNetAmount() {
		// A missing amount reads as zero, so callers can compare or add the result without a null
		// check.
		return this.netAmount==null?BigDecimal.ZERO:this.netAmount;
	}

	public void setNetAmount(BigDecimal netAmount) {
		this.netAmount = netAmount;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(java.util.Date expirationDate) {
		// Builds a new java.sql.Date from the milliseconds, so any java.util.Date is accepted and
		// later changes to the caller's object do not reach this one; null clears the date.
		this.expirationDate = expirationDate!=null?new Date(expirationDate.getTime()):null;
	}
	
	// Runs after Simple has filled the fields from XML; decoding here and then clearing the coded
	// strings leaves the typed fields as the only copy.
	@Commit public void commit() throws ESerializationError {
		this.cashInId = XmlDataUtils.getUUID(codedCashInId);
		this.codedCashInId = null;
		this.saleId = XmlDataUtils.getUUID(codedSaleId);
		this.codedSaleId = null;
		
		this.expirationDate = XmlDataUtils.getDate(this.codedExpirationDate);
		this.codedExpirationDate = null;
	}
	
	// Runs after writing and drops the strings prepare built, so they do not outlive the write.
	@Complete public void release() {
		this.codedCashInId = null;
		this.codedSaleId = null;
		this.codedExpirationDate = null;
	}

	// Runs before writing and refreshes the coded strings from the current typed values, because
	// only the coded fields are serialized.
	@Persist public void prepare() {
		this.codedCashInId = XmlDataUtils.getCodedUUID(this.cashInId);
		this.codedSaleId = XmlDataUtils.getCodedUUID(this.saleId);
		this.codedExpirationDate = XmlDataUtils.getCodedDate(this.expirationDate);
	}
	
	// Copies field by field; the expiration date object is shared with the source rather than
	// duplicated.
	private void assign(CashInDocument cashInDocument) {
		if (cashInDocument!=null) {
			this.codedCashInId = cashInDocument.codedCashInId;
			this.cashInId = cashInDocument.cashInId;
			this.codedSaleId = cashInDocument.codedSaleId;
			this.saleId = cashInDocument.saleId;
			this.saleSerie = cashInDocument.saleSerie;
			this.saleNumber = cashInDocument.saleNumber;
			this.paymentMeanLineNumber = cashInDocument.paymentMeanLineNumber;
			this.netAmount = cashInDocument.netAmount;
			this.codedExpirationDate = cashInDocument.codedExpirationDate;
			this.expirationDate = cashInDocument.expirationDate;
		}
	}

}
