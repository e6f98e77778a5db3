/*
 * Holds the taxes applied to one document line. addTax builds them from Tax definitions, and
 * setDocumentAndLineNumber later stamps them with the owning document id and line number.
 * removeTaxes moves every entry into a separate deleted list instead of dropping it, so callers
 * can still read the removed taxes through getDeletedLines. The position lookups return neutral
 * defaults when the index is past the end.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.tax.Tax;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DocumentLineTaxes extends ArrayList<DocumentLineTax>{

	private static final long serialVersionUID = -2309125010585811776L;
	
	/**
	 * Keeps removed taxes; it only grows, and nothing here empties it.
	 */
	private List<DocumentLineTax> deletedLines;
	
	public DocumentLineTaxes(){
		deletedLines = new ArrayList<DocumentLineTax>();
	}
		
	public void addTax(Tax tax){
		DocumentLineTax newDocumentLineTax = new DocumentLineTax();
		// The tax position becomes taxLineNumber; lineNumber and document id stay unset until
		// setDocumentAndLineNumber is called.
		newDocumentLineTax.taxLineNumber = tax.position;
		newDocumentLineTax.taxId = tax.taxId;
		newDocumentLineTax.percentage = tax.percentage;
		newDocumentLineTax.isAccumulated = tax.isAccumulated;
		newDocumentLineTax.isCustomerTax = tax.customerTax;
		newDocumentLineTax.minAmount = tax.minAmount;
		newDocumentLineTax.incompatibleTaxId = tax.incompatibleTaxId;
		
		newDocumentLineTax.setNew(true);
		this.add(newDocumentLineTax);
	}
	
	public void removeTaxes(){
		for (DocumentLineTax documentLineTax : this)
			deletedLines.add(documentLineTax);
		
		this.clear();
	}
	
	public List<DocumentLineTax> getDeletedLines(){
		return deletedLines;
	}
	
	public void setDocumentAndLineNumber(UUID documentId, int lineNumber){
		for (DocumentLineTax documentLineTax : this) {
			documentLineTax.setDocumentId(documentId);
			documentLineTax.lineNumber = lineNumber;
		}
	}
	
	//number of taxes for this document line
	public int getTaxesCount(){
		return this.size();
	}
	
	public double getPercentageByPosition(int index){
		return (this.size() > index)? this.get(index).percentage : 0.0;
	}
	
	public boolean getIsAccumulatedByPosition(int index){
		return (this.size() > index)? this.get(index).isAccumulated : false;
	}
	
	public boolean existsAccumulatedTax(){
		for (DocumentLineTax documentLineTax : this) {
			if (documentLineTax.isAccumulated)
				return true;
		}
		
		return false;
	}
}
