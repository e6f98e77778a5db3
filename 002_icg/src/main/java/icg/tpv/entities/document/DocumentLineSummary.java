package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;

/**
 * Per-tax totals of a document line; amounts may be null when their elements are missing from the
 * XML.
 */
public class DocumentLineSummary extends BaseEntity {

	private static final long serialVersionUID = -7899865871490381961L;

	/**
	 * Not an XML element, so it is lost on serialization and must be set with setDocumentId after
	 * reading.
	 */
	protected UUID documentId;
	
	@Element(required=false)		
	public int lineNumber;
	
	@Element(required=false)		
	public int taxId;
	
	@Element(required=false)		
	public double taxPercentage;
	
	@Element(required=false)		
	public BigDecimal sales; //sales amount WITHOUT taxes
	
	@Element(required=false)		
	public BigDecimal baseAmount; //sales amount WITHOUT taxes AND WITHOUT EXEMPTIONS

	@Element(required=false)		
	public BigDecimal exent;
	
	@Element(required=false)		
	public BigDecimal excluded;
	
	@Element(required=false)		
	public BigDecimal discount;
	
	@Element(required=false)		
	public BigDecimal taxed; //Non exent and Non excluded amount
	
	@Element(required=false)		
	public BigDecimal taxAmount;
	
	@Element(required=false)		
	public BigDecimal net; //sales amount WITH taxes = sales + taxAmount
	
	public UUID getDocumentId() {
		return documentId;
	}

	public void setDocumentId(UUID documentId) {
		this.documentId = documentId;
	}
}
