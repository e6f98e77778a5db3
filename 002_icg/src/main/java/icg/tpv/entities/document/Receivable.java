/*
 * An outstanding payment on a sale: the sale's shop, serie, number and guid, its payment-mean
 * line, and an amount set against an amount to pay. The guid and both dates reach XML only as
 * coded strings, built by prepare before writing, decoded by commit after reading and cleared by
 * release after writing. amountToPay has no annotation, so it is never carried in the XML and
 * stays null after reading until it is set.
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

@Root(strict = false)
public class Receivable extends BaseEntity{
	private static final long serialVersionUID = -7697400252181996286L;
	
	@Element(required = false) public long id;
	@Element(required = false) public int posNumber;
	
	@Element(required = false) public long saleId;
	@Element(required = false) public String shopName;
	@Element(required = false) public String saleSerie;
	@Element(required = false) public int saleNumber;
	
	public  UUID saleGuid;
	private java.sql.Date saleDate;
	private java.sql.Date expirationDate;
	
	@Element(required = false) public int paymentMeanLineNumber;
	@Element(required = false) private BigDecimal amount;
	private BigDecimal amountToPay;

	@Element(required = false) private String codedSaleGuid = null;
	@Element(required = false) private String codedSaleDate = null;
	@Element(required = false) private String codedExpirationDate = null;

	public Receivable() {}
	
	public java.sql.Date getSaleDate() {
		return saleDate;
	}
	
	/**
	 * Stores a java.sql.Date built from the given date's milliseconds, or null; the caller's
	 * object itself is not kept.
	 */
	public void setSaleDate(java.util.Date sqlDate) {
		this.saleDate = sqlDate != null ? new java.sql.Date(sqlDate.getTime()) : null;
	}
	
	public java.sql.Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(java.util.Date sqlDate) {
		this.expirationDate = sqlDate != null ? new java.sql.Date(sqlDate.getTime()) : null;
	}
	
	public BigDecimal getAmount() {
		// Null reads as zero, so isAllPayed and callers can compare without null checks.
		return amount == null?  BigDecimal.ZERO: amount;
	}
	
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getAmountToPay() {
		return amountToPay == null?  BigDecimal.ZERO: amountToPay;
	}
	
	public void setAmountToPay(BigDecimal amountToPay) {
		this.amountToPay = amountToPay;
	}

	/**
	 * True when amount equals amountToPay by compareTo, which ignores scale: 10.0 and 10.00 count
	 * as equal, unlike equals. With both null, both read as zero and it returns true.
	 */
	public boolean isAllPayed() {
		return getAmount().compareTo(getAmountToPay()) == 0;
	}
	
	@Commit
	public void commit() throws ESerializationError {
		saleGuid = XmlDataUtils.getUUID(codedSaleGuid);
		codedSaleGuid = null;
		
		saleDate = XmlDataUtils.getDate(codedSaleDate);
		codedSaleDate = null;
		
		expirationDate = XmlDataUtils.getDate(codedExpirationDate);
		codedExpirationDate = null;
	}
	
	@Complete
	public void release() {
		codedSaleGuid = null;
		codedSaleDate = null;
		codedExpirationDate = null;
	}	

	@Persist
	public void prepare() {
		codedSaleGuid = XmlDataUtils.getCodedUUID(saleGuid);
		codedSaleDate = XmlDataUtils.getCodedDate(saleDate);
		codedExpirationDate = XmlDataUtils.getCodedDate(expirationDate);
	}
}
