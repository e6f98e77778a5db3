package icg.tpv.entities.document;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentLineTax extends DocumentEntity {

	private static final long serialVersionUID = -6476752721730158321L;
	
	//a DocumentLineTax links the document line with a tax
	//In case of accumulated taxes, there are several DocumentLineTax with the same lineNumber
	//In this case, taxLineNumber indicates the line number that contains the accumulated tax total. It will be 0 when no acumulated tax exists
	public DocumentLineTax() {		
	}
	
	@Element(required=false)		
	public int lineNumber;	

	@Element(required=false)		
	public int taxLineNumber;
	
	@Element(required=false)		
	public int taxId;
	
	@Element(required=false)		
	public double percentage;
	
	@Element(required=false)		
	public boolean isAccumulated;
	
	@Element(required=false)		
	public boolean isCustomerTax;	//applies to accum taxes
	
	@Element(required=false)		
	public double minAmount;
	
	@Element(required=false)		
	public int incompatibleTaxId;
	
	/**
	 * Copy constructor; copies the document id and all tax fields through assign.
	 */
	public DocumentLineTax(DocumentLineTax documentLineTaxToCopy){
		this.assign(documentLineTaxToCopy);
	}
	
	/**
	 * Copies every field of the given tax except the line's own new/modified state; the argument
	 * must not be null.
	 */
	public void assign(DocumentLineTax documentLineTax){
		this.setDocumentId(documentLineTax.getDocumentId());		
		this.lineNumber = documentLineTax.lineNumber;
		this.taxLineNumber = documentLineTax.taxLineNumber;
		this.taxId = documentLineTax.taxId;
		this.percentage = documentLineTax.percentage;
		this.isAccumulated = documentLineTax.isAccumulated;
		this.isCustomerTax = documentLineTax.isCustomerTax;
		this.minAmount = documentLineTax.minAmount;
		this.incompatibleTaxId = documentLineTax.incompatibleTaxId;
	}
}
