package icg.tpv.entities.document;

import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Root;

//line types: 0 payment mean, 1 change, 2 tip, 3 spare amount
@Root(strict = false) 
public class DocumentPaymentMeans extends ArrayList<DocumentPaymentMean> {

	private static final long serialVersionUID = -616319759650368822L;
	
	private Document document; //reference to the document owner of this lines
	/**
	 * Lines removed from this list stay here until persisted, and only if they were not new, so
	 * the store can delete them.
	 */
	private List<DocumentPaymentMean> deletedLines; //store here the deleted lines to be update to DB to remove persisted entities
	/**
	 * Reused and refilled on each getVisiblePaymentMeans call; callers holding the returned list
	 * see it change.
	 */
	private List<DocumentPaymentMean> visiblePaymentMeans; //payment means visible to the user
	
	public DocumentPaymentMeans() {
		super();
		deletedLines = new ArrayList<DocumentPaymentMean>();
		visiblePaymentMeans = new ArrayList<DocumentPaymentMean>();
	}
	
	public DocumentPaymentMeans(DocumentPaymentMeans documentPaymentMeans) {
		super();
		deletedLines = new ArrayList<DocumentPaymentMean>();
		visiblePaymentMeans = new ArrayList<DocumentPaymentMean>();
		
		// A null source gives an empty list; each line is copied, so edits do not reach the
		// source.
		if (documentPaymentMeans != null)
			for (DocumentPaymentMean documentPaymentMean : documentPaymentMeans) {
				add(new DocumentPaymentMean(documentPaymentMean));
			}
	}
	
	public DocumentPaymentMeans(List<DocumentPaymentMean> list) {
		super();
		deletedLines = new ArrayList<DocumentPaymentMean>();
		visiblePaymentMeans = new ArrayList<DocumentPaymentMean>();
		
		if (list != null)
			for (DocumentPaymentMean element : list) {
				// Elements are added as they are, so both lists share the same line objects.
				add(element);
			}
	}
	
	//when a header is saved, all their elements must be update to the documentId of the header
	public void changeDocumentId(UUID newDocumentId) {
		// Deleted lines are updated too, so their removal is matched by the new document id when
		// persisted.
		for (DocumentPaymentMean paymentMean : deletedLines)
			paymentMean.setDocumentId(newDocumentId);
			
		for (DocumentPaymentMean paymentMean : this)
			paymentMean.setDocumentId(newDocumentId);
	}
	
	public void setDocument(Document document) {
		this.document = document;
	}
	
	private Currency getDefaultCurrency() {
		// Null when no document is set; addNewLine then skips currency setup.
		if (document != null)
			return document.getHeader().getCurrency();
		else
			return null;
	}
	
	//returns the number of payment means in the lines
	public int getPaymentMeansCount() {
		int result = 0;
		
		for (DocumentPaymentMean paymentMean : this)
			if (paymentMean.type == 0)
				result++;
		
		return result;
	}
	
	//returns the first payment mean line.
	public DocumentPaymentMean getFirstPaymentMean() {
		for (DocumentPaymentMean paymentMean : this)
			if (paymentMean.type == 0) 
				return paymentMean;
		
		return null;
	}
	
	//returns the current payment mean edited. It should be 1.
	public DocumentPaymentMean getCurrentPaymentMean() {
		for (DocumentPaymentMean paymentMean : this)
			if (paymentMean.isEditing)
				return paymentMean;
		
		return null;
	}
	
	/**
	 * Clears the editing flag on every other line, so at most one line is edited; passing null or
	 * a line not in the list leaves none edited.
	 */
	public void changeCurrentPaymentMean(DocumentPaymentMean newPaymentMean) {
		for (DocumentPaymentMean paymentMean : this)
			paymentMean.isEditing = paymentMean == newPaymentMean;
	}
	
	public void changeCurrentPaymentMeanToFirst() {
		for (DocumentPaymentMean paymentMean : this)
			if (paymentMean.type == 0 && !paymentMean.isLocked) {
				changeCurrentPaymentMean(paymentMean);
				break;
			}
	}
	
	public void changeCurrentPaymentMeanToLast() {
		DocumentPaymentMean lastPaymentMean = null;
		
		for (DocumentPaymentMean paymentMean : this)
			if (paymentMean.type == 0 && !paymentMean.isLocked) 
				lastPaymentMean = paymentMean;
		
		if (lastPaymentMean != null)
			changeCurrentPaymentMean(lastPaymentMean);
	}
	
	//adds the given amount to the net amount and the amount of the payment mean currently edited
	public void addAmountToCurrentRecord(BigDecimal newAmount) {
		
		DocumentPaymentMean paymentMean = getCurrentPaymentMean();
		
		if (paymentMean != null) {
			// Both net and gross amounts grow by the same value; nothing happens when no line is
			// being edited.
			paymentMean.setNetAmount(paymentMean.getNetAmount().add(newAmount));
			paymentMean.setAmount(paymentMean.getAmount().add(newAmount));
			paymentMean.setModified(true);
		}
	}
	
	/**
	 * Requires setDocument first, as the document id is read from it. Line numbers go one past the
	 * highest in use, e.g. lines 1, 2 and 5 give 6.
	 */
	public DocumentPaymentMean addNewLine(int lineType) {
				
		DocumentPaymentMean line = new DocumentPaymentMean();
		
		line.type = lineType;
		line.setDocumentId(document.getHeader().getDocumentId());
		line.lineNumber = getMaxLineNumber() + 1;
		
		if (getDefaultCurrency() != null) {
			line.setCurrency(getDefaultCurrency());
			line.currencyId = getDefaultCurrency().currencyId;
			// Rate 1 because the line starts in the document's own currency.
			line.exchangeRate = 1; //this exchange rate is relative to the default currency
		}
		
		line.setNew(true);
		add(line);
		return line;
	}
	
	public DocumentPaymentMean addNewLine(DocumentPaymentMean paymentMeanToClone, boolean shouldNegate) {
				
		DocumentPaymentMean newLine = new DocumentPaymentMean();
		
		// Copies the source line, negated when asked, then takes a fresh line number and this
		// document's id, so the clone never shares the source's number.
		newLine.assign(paymentMeanToClone, shouldNegate);
		newLine.setDocumentId(document.getHeader().getDocumentId());
		newLine.lineNumber = getMaxLineNumber() + 1;
		
		newLine.setNew(true);
		add(newLine);
		return newLine;
	}
	
	//deletes the payment mean and its related tip line, if any
	public void deletePaymentMean(DocumentPaymentMean lineToDelete) {
		if (lineToDelete != null) {
			
			// New lines were never stored, so they are dropped without a delete record.
			if (!lineToDelete.isNew())
				deletedLines.add(lineToDelete); //this line will be used to remove it in the persistent layer
			
			if (contains(lineToDelete))
				remove(lineToDelete);
			
			//search for tip line
			DocumentPaymentMean tipLine = getRelatedTipLine(lineToDelete.lineNumber);
			
			if (tipLine != null){
				if (!tipLine.isNew())
					deletedLines.add(tipLine); //this line will be used to remove it in the persistent layer
				
				if (contains(tipLine))
					remove(tipLine);
			}
		}
	}
	
	//clear all lines. The lines already stored in the persistence layer are kept in deletedLines
	public void clearAll() {
		
		//the if(!line.isNew()) avoids to add the new lines, which are not persisted
		for (DocumentPaymentMean line : this)
			if (!line.isNew())
				deletedLines.add(line);
				
		clear();
	}
	
	//returns a list with the deleted lines
	public List<DocumentPaymentMean> getDeletedLines() {
		return deletedLines;
	}
	
	//delete ALL payment means, except paymentMeans with a transactionId and/or who are locked
	public void deleteNotLockedPaymentMeans() {
		
		// Removal is done after the loop, because removing while iterating would throw
		// ConcurrentModificationException.
		List<DocumentPaymentMean> toBeDeleted = new ArrayList<DocumentPaymentMean>();
		
		for (DocumentPaymentMean line : this)
			if (!line.isLocked && (line.transactionId == null || line.transactionId.isEmpty())) {
				if (!line.isNew())
					deletedLines.add(line);
				toBeDeleted.add(line);
			}
		
		for (DocumentPaymentMean line : toBeDeleted)
				remove(line);
	}
	
	public BigDecimal getChangeAmount() {
		DocumentPaymentMean line = getChangeLine();
		
		if (line != null)
			return line.getAmount();
		else
			return BigDecimal.ZERO;
	}
	
	public DocumentPaymentMean getChangeLine() {
		
		DocumentPaymentMean result = null;
		
		// Returns the last change line if there are several.
		for (DocumentPaymentMean paymentMean : this)
			if (paymentMean.type == 1)
				result = paymentMean;
		
		return result;
	}
	
	public void setChangeAmount(BigDecimal changeAmount, int paymentMeanId, int cashdroId, Currency currency) {
		
		DocumentPaymentMean changeLine = getChangeLine();
		
		// A zero change removes the line rather than keeping a zero row; changeAmount must not be
		// null.
		if (changeAmount.compareTo(BigDecimal.ZERO) == 0) {
			//remove the existing line
			if (changeLine != null)
				deletePaymentMean(changeLine);
		}
		else {
			if (changeLine == null)
				changeLine = addNewLine(1);
			
			changeLine.paymentMeanId = paymentMeanId;
			changeLine.cashdroId = cashdroId;
			changeLine.setAmount(changeAmount);
			
			//when the currency changes, we assign changeLine.currencyId and changeLine.currency to the new value. changeLine.exchangeRate is not changed
			if (currency != null) {
				changeLine.currencyId = currency.currencyId;
				changeLine.setCurrency(currency);
			}
			
			// Change lines carry only an amount; their net amount is kept at zero.
			changeLine.setNetAmount(BigDecimal.ZERO);
			changeLine.setModified(true);
		}
	}
	
	public void clearChange() {
		setChangeAmount(BigDecimal.ZERO, 0, 0, null);
	}
	
	public boolean existsChange() {
		return getChangeAmount().compareTo(BigDecimal.ZERO) != 0;
	}
	
	public String getCurrencyInitialsOfChange() {
		
		DocumentPaymentMean changeLine = getChangeLine();
		
		if (changeLine != null && changeLine.getCurrency() != null)
			return changeLine.getCurrency().getInitials();
		else
			return "";
	}

	/**
	 * Returns 0 when there is no change line or it has no currency.
	 */
	public int getcurrencyIdOfChange() {
		
		DocumentPaymentMean changeLine = getChangeLine();

		if (changeLine != null && changeLine.getCurrency() != null)
			return changeLine.getCurrency().currencyId;
		else
			return 0;
	}

	public BigDecimal getSpareAmount() {
		
		for (DocumentPaymentMean paymentMean : this)
			if (paymentMean.type == 3) 
				return paymentMean.getNetAmount();
		
		return BigDecimal.ZERO;
	}
	
	public void setSpareAmount(BigDecimal spareAmount, DocumentPaymentMean paymentMean) {
		
		DocumentPaymentMean spareAmountLine = getSpareAmountLine();
		
		// A line is created only for a non-zero amount.
		if (spareAmountLine == null && spareAmount.compareTo(BigDecimal.ZERO) != 0) {
			spareAmountLine = addNewLine(3);
		}
		
		// With a null paymentMean the existing link to a payment line is left as it was.
		if (spareAmountLine != null && paymentMean != null) {
			spareAmountLine.relatedLineNumber = paymentMean.lineNumber;
			spareAmountLine.paymentMeanId = paymentMean.paymentMeanId;
			spareAmountLine.cashdroId = paymentMean.cashdroId;
		}
		
		// A zero amount removes the line, including one just linked above.
		if (spareAmount.compareTo(BigDecimal.ZERO) == 0 && spareAmountLine != null) 
			deletePaymentMean(spareAmountLine);
		else
			if (spareAmountLine != null) {
				spareAmountLine.setNetAmount(spareAmount);
				// Spare amount lines keep their value in the net amount, with gross amount zero.
				spareAmountLine.setAmount(BigDecimal.ZERO);
				spareAmountLine.setModified(true);
			}
			
	}
	
	public DocumentPaymentMean getSpareAmountLine() {
		
		for (DocumentPaymentMean paymentMean : this)
			if (paymentMean.type == 3) 
				return paymentMean;
		
		return null;
	}
	
	public void clearSpareAmount() {
		setSpareAmount(BigDecimal.ZERO, null);
	}
	
	public boolean existsSpareAmount() {
		return getSpareAmount().compareTo(BigDecimal.ZERO) != 0;
	}
	
	public BigDecimal getTipAmount(int paymentMeanLineNumber) {
		
		DocumentPaymentMean line = getRelatedTipLine(paymentMeanLineNumber);
		
		if (line != null) 
			return line.getNetAmount();
		else
			return BigDecimal.ZERO;
	}
	
	public BigDecimal getTipAmount() {
		
		DocumentPaymentMean paymentMeanLine = getCurrentPaymentMean();
		
		if (paymentMeanLine != null)
			return getTipAmount(paymentMeanLine.lineNumber);
		else
			return BigDecimal.ZERO;
	}
	
	/**
	 * paymentMeanLine must not be null. A zero amount with no tip line still creates a zero tip
	 * line, as the else branch runs.
	 */
	public void setTipAmount(BigDecimal tipAmount, DocumentPaymentMean paymentMeanLine) {
		
		DocumentPaymentMean tipLine = getRelatedTipLine(paymentMeanLine.lineNumber);
		
		if (tipAmount.compareTo(BigDecimal.ZERO) == 0 && tipLine != null) {
			deletePaymentMean(tipLine);
			paymentMeanLine.setTipAmount(BigDecimal.ZERO);
		}
		else {
			if (tipLine == null)
				tipLine = addNewLine(2);
			else
				tipLine.setModified(true);
			
			tipLine.relatedLineNumber = paymentMeanLine.lineNumber;
			tipLine.paymentMeanId = paymentMeanLine.paymentMeanId;
			tipLine.cashdroId = paymentMeanLine.cashdroId;
			tipLine.currencyId = paymentMeanLine.currencyId;
			tipLine.setCurrency(paymentMeanLine.getCurrency());
			// The tip takes the payment line's currency and rate so both are in the same money.
			tipLine.exchangeRate = paymentMeanLine.exchangeRate;
			tipLine.setAmount(BigDecimal.ZERO);
			tipLine.setNetAmount(tipAmount);
			
			//assign the same tipAmount to the paymentMeanLine, to be viable to be shown
			//on the list
			paymentMeanLine.setTipAmount(tipAmount);
		}
	}
	
	//locks the tip line related to the given payment mean line
	public void lockTip(DocumentPaymentMean paymentMeanLine) {
		DocumentPaymentMean tipLine = getRelatedTipLine(paymentMeanLine.lineNumber);
		
		if (tipLine != null) 
			tipLine.isLocked = true;
	}
	
	public void clearTip() {
		
		DocumentPaymentMean paymentMeanLine = getCurrentPaymentMean();
		
		if (paymentMeanLine != null) {
			DocumentPaymentMean tipLine = getRelatedTipLine(paymentMeanLine.lineNumber);
			
			if (tipLine != null) {
				paymentMeanLine.setTipAmount(BigDecimal.ZERO);
				deletePaymentMean(tipLine);
			}
			
			// Sets the cached tip to zero even when no tip line existed.
			getCurrentPaymentMean().setTipAmount(BigDecimal.ZERO);
		}
	}
	
	public boolean existsTip() {
		return (getTipAmount().compareTo(BigDecimal.ZERO) != 0);
	}
	
	public boolean existsAnyTip() {
		for (DocumentPaymentMean tipLine : this)
			if (tipLine.type == 2 && tipLine.getNetAmount().compareTo(BigDecimal.ZERO) != 0)
				return true;
		
		return false;
	}
	
	/**
	 * Only tip lines are matched, so a payment line with the same relatedLineNumber is never
	 * returned.
	 */
	public DocumentPaymentMean getRelatedTipLine(int paymentMeanLineNumber) {
		DocumentPaymentMean result = null;
		
		for (DocumentPaymentMean paymentMean : this)
			if (paymentMean.type == 2)
				if (paymentMean.relatedLineNumber == paymentMeanLineNumber)
					return paymentMean;
		
		return result;
	}
	
	public List<DocumentPaymentMean> getVisiblePaymentMeans() {

		refreshTipsInPaymentMeanLines();
		
		visiblePaymentMeans.clear();
		for (DocumentPaymentMean paymentMean : this)
			if (paymentMean.type == 0)
				visiblePaymentMeans.add(paymentMean);
		
		return visiblePaymentMeans;
	}
	
	//copies each tip to its related payment mean line in order to be shown in the list
	public void refreshTipsInPaymentMeanLines() {
		
		for (DocumentPaymentMean paymentMeanLine : this)
			if (paymentMeanLine.type == 2) {
				// This is the payment means line the tip belongs to; a tip whose line is gone is
				// ignored.
				DocumentPaymentMean tipLine = getPaymentMeanByLineNumber(paymentMeanLine.relatedLineNumber);
				
				if (tipLine != null)
					tipLine.setTipAmount(paymentMeanLine.getNetAmount());
			}
	}
	
	//returns the number of payment mean lines which are not locked
	public int getNotLockedLinesCount() {
		int result = 0;
		
		for (DocumentPaymentMean line : this)
			if (line.type == 0 && !line.isLocked)
				result++;
	
		return result;
	}
	
	//get the not locked payment mean line prior to the given one
	public DocumentPaymentMean getNotLockedPriorLine(DocumentPaymentMean currentLine) {
		DocumentPaymentMean result = null;
		
		// Only payment means lines that are not locked count; returns null when the given line is
		// the first such or none precede it.
		for (DocumentPaymentMean line : this)
			if (line.type == 0 && !line.isLocked) {
				if (line == currentLine)
					break;
				else
					result = line;
			}
		
		return result;
	}
	
	public DocumentPaymentMean getLastLine() {
		DocumentPaymentMean result = null;
		
		for (DocumentPaymentMean line : this)
			if (line.type == 0 && !line.isLocked)
				result = line;
		
		return result;
	}
	
	private DocumentPaymentMean getPaymentMeanByLineNumber(int lineNumber) {
		for (DocumentPaymentMean paymentMean : this)
			if (paymentMean.lineNumber == lineNumber)
				return paymentMean;
		
		return null;
	}
	
	//returns the maximum lineNumber of all the lines
	public int getMaxLineNumber() {
		int result = 0;
		
		for (DocumentPaymentMean line : this)
			if (line.lineNumber > result)
				result = line.lineNumber;
		
		return result;
	}	
	
	public boolean areAllZero() {
		for (DocumentPaymentMean paymentMean : this)
			if (paymentMean.getNetAmount().doubleValue() != 0)
				return false;
		
		return true;
	}
	
	public int getCount() {
		int result = 0;
		
		for (DocumentPaymentMean paymentMean : this)
			if (paymentMean.type == 0)
				result++;
		
		return result;
	}
	
	public boolean existsPaymentMeanLines() {
		for (DocumentPaymentMean paymentMean : this)
			if (paymentMean.type == 0)
				return true;
		
		return false;
	}
	
	public BigDecimal getTotalTendered() {
		BigDecimal result = BigDecimal.ZERO;
		
		for (DocumentPaymentMean paymentMean : this)
			if (paymentMean.type == 0)
				result = result.add(paymentMean.getAmount());
		
		return result;
	}
	
	public boolean areAllPaymentMeansLocked() {
		
			if (existsPaymentMeanLines()) {
				for (DocumentPaymentMean paymentMean : this)
					if (paymentMean.type == 0 && !paymentMean.isLocked)
						return false;
			}
			else
				return false;
			
			return true;
	}
	
	/**
	 * Reads the last payment means line, skipping any change, tip or spare line added after it.
	 */
	public boolean isLastPaymentMeanLocked() {
		if (!existsPaymentMeanLines())
			return false;
		else {
			DocumentPaymentMean lastPaymentMeans = null;
			for (DocumentPaymentMean paymentMean : this)
				if (paymentMean.type == 0)
					lastPaymentMeans = paymentMean;
			return lastPaymentMeans.isLocked;
		}
	}
}
