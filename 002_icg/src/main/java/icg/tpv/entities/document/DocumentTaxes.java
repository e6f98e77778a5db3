package icg.tpv.entities.document;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentTaxes extends ArrayList<DocumentTax> {
	
	private static final long serialVersionUID = 5348903392009142049L;
	/**
	 * Lines removed from this list are kept here so the store can delete them; unlike payment
	 * means, new lines are kept too.
	 */
	private List<DocumentTax> deletedLines; //store here the deleted lines to be update to DB to remove persisted entities
	
	public DocumentTaxes() {
		super();
		
		deletedLines = new ArrayList<DocumentTax>();
	}
	
	public DocumentTaxes(DocumentTaxes documentTaxesToCopy) {
		super();
		
		deletedLines = new ArrayList<DocumentTax>();
		
		if (documentTaxesToCopy != null)
			for (DocumentTax documentTax : documentTaxesToCopy) {
				add(new DocumentTax(documentTax));
			}
	}
	
	public DocumentTaxes(List<DocumentTax> list) {
		super();
		
		deletedLines = new ArrayList<DocumentTax>();
		
		if (list != null)
			for (DocumentTax element : list) {
				add(element);
			}
	}
	
	//returns a list with the deleted lines
	public List<DocumentTax> getDeletedLines() {
		return deletedLines;
	}
	
	public void removeTaxes() {
		
		for (DocumentTax line : this)
			deletedLines.add(line);
				
		clear();
	}
	
	//when a header is saved, all their elements must be update to the documentId of the header
	public void changeDocumentId(UUID newDocumentId) {
		for (DocumentTax documentTax : deletedLines)
			documentTax.setDocumentId(newDocumentId);
			
		for (DocumentTax documentTax : this)
			documentTax.setDocumentId(newDocumentId);
	}
	
	//gets the documentTax line value by taxId
	public DocumentTax getValueByTaxId(int taxId) {
		
		for (DocumentTax line : this)
			if (line.taxId == taxId)
				return line;
		
		return null;
	}
	
	//gets the documentTax line value by lineNumber
	public DocumentTax getValueByLineNumber(int lineNumber) {
		
		for (DocumentTax line : this)
			if (line.lineNumber == lineNumber)
				return line;
		
		return null;
	}
	
	//returns the lineNumber following the highest one in use
	private int getNewLineNumber() {
		// Starts at 1 on an empty list; otherwise one past the highest, e.g. lines 1 and 4 give 5.
		int result = 1;
		
		for (DocumentTax item : this)
			if (item.lineNumber >= result)
				result = item.lineNumber + 1;
		
		return result;
	}
	
	/**
	 * Accumulates by tax id: two calls for the same tax with bases 10 and 5 give a base of 15.
	 * taxBase and taxAmount must not be null.
	 */
	public void addValue(UUID documentId, int taxId, double percentage, BigDecimal taxBase, BigDecimal taxAmount) {
		
		DocumentTax docTax = getValueByTaxId(taxId);
		
		//if not already exists, create it
		if (docTax == null) {
			docTax = new DocumentTax();
			docTax.setDocumentId(documentId);
			docTax.lineNumber = getNewLineNumber();
			docTax.taxId = taxId;
			docTax.percentage = percentage;
			this.add(docTax);
		}
		
		//assign the new values added to the existing ones
		BigDecimal previousTaxBase = docTax.getTaxBase();
		BigDecimal previousTaxAmount = docTax.getTaxAmount();
		
		docTax.setTaxBase(previousTaxBase.add(taxBase));
		docTax.setTaxAmount(previousTaxAmount.add(taxAmount));
	}
	
	//rounds the taxAmount to currency.decimalCount
	public void roundQuotes(int currencyDecimalCount) { 
		for (DocumentTax documentTax : this)
			documentTax.setTaxAmount(documentTax.getTaxAmount().setScale(currencyDecimalCount, BigDecimal.ROUND_HALF_UP));
	}
	
	/**
	 * Sums the stored amounts; call roundQuotes first for a rounded total.
	 */
	public BigDecimal getTotalQuotes() {
		BigDecimal result = BigDecimal.ZERO;
		
		for (DocumentTax documentTax : this)
			result = result.add(documentTax.getTaxAmount());
		
		return result;
	}
	
	//assigns the new calculated taxes to the old ones, only modifing the inner values, instead of creating new Bean objects
	public void assignNewTaxes(DocumentTaxes newTaxes) {
		
		int oldTaxesCount = size();
		int newTaxesCount = newTaxes.size();
		
		//there are less newTaxes than in the original list. This means that we have to remove at least one line  
		if (newTaxesCount < oldTaxesCount) {
			
			//add to deleted lines all lines which lineNumber is greater than the current taxes size
			for (DocumentTax docTax : this)
				if (docTax.lineNumber > newTaxesCount)
					deletedLines.add(docTax);
			
			// Walks all deleted lines, including ones from earlier calls; removing an object not
			// in the list does nothing.
			for (DocumentTax docTax : deletedLines)
				remove(docTax);
		}
		
		//update current taxes or add new ones if necessary
		for (DocumentTax docTax : newTaxes) {
			// Matched by line number, not tax id, so a line can change tax id and keep its stored
			// entity.
			DocumentTax line = getValueByLineNumber(docTax.lineNumber);
			
			if (line != null) {
				line.percentage = docTax.percentage;
				line.taxId = docTax.taxId;
				line.setTaxBase(docTax.getTaxBase());
				line.setTaxAmount(docTax.getTaxAmount());
				line.setModified(true);
			}
			else {
				//the taxLine wasn't in the older tax lines. Create a new one 
				DocumentTax newDocTax = new DocumentTax();
				newDocTax.setDocumentId(docTax.getDocumentId());
				newDocTax.lineNumber = docTax.lineNumber;
				newDocTax.percentage = docTax.percentage;
				newDocTax.taxId = docTax.taxId;
				newDocTax.setTaxBase(docTax.getTaxBase());
				newDocTax.setTaxAmount(docTax.getTaxAmount());
				newDocTax.setNew(true);
				add(newDocTax);
			}
		}
	}
}
