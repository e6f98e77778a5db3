/*
 * Keeps the lines of one document in order, together with a list of lines removed from it, so
 * deletions can be reported separately. Selection helpers read and change each line's isSelected
 * flag, and the delete methods use them. Removal keeps return links consistent: deleting a
 * returned line also removes its paired return line, and deleting a return clears the link on its
 * source line. Lines flagged as new are removed without being recorded as deleted.
 */
package icg.tpv.entities.document;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentLines extends ArrayList<DocumentLine>{

	private static final long serialVersionUID = -667625128792738395L;
	/**
	 * Lines removed from this list that were not new, plus anything passed to addToDeletedLines.
	 */
	private List<DocumentLine> deletedLines;
	
	public DocumentLines(){
		super();
		deletedLines = new ArrayList<DocumentLine>();
	}
	
	/**
	 * Deep copy: each line is rebuilt with the DocumentLine copy constructor; a null source gives
	 * an empty list.
	 */
	public DocumentLines(DocumentLines documentLinesToCopy){
		super();
		deletedLines = new ArrayList<DocumentLine>();
		
		if (documentLinesToCopy != null) 			
			for (DocumentLine documentLine : documentLinesToCopy) 
				this.add(new DocumentLine(documentLine));				
	}
	
	/**
	 * Shallow copy: the same DocumentLine objects are shared with the source list; null gives an
	 * empty list.
	 */
	public DocumentLines(List<DocumentLine> documentLinesToCopy){
		super();
		deletedLines = new ArrayList<DocumentLine>();
		
		if (documentLinesToCopy != null) 			
			for (DocumentLine documentLine : documentLinesToCopy) 
				this.add(documentLine);				
	}
	
	/**
	 * Deleted lines are updated too, so they stay tied to the new document id.
	 */
	public void changeDocumentId(UUID newDocumentId){
		for (DocumentLine documentLine : deletedLines) {
			documentLine.setDocumentId(newDocumentId);
			documentLine.setInvoiceId(newDocumentId);
		}
		
		for (DocumentLine documentLine : this) {
			documentLine.setDocumentId(newDocumentId);
			documentLine.setInvoiceId(newDocumentId);
		}
	}
	
	public int getMaxLineNumber(){
		int maxLineNumber = 0;
		int modifMaxLineNumber;
				
		//need to find the max number in the lines AND in the child lines (modifiers)
		for (DocumentLine documentLine : this) {
			if (documentLine.lineNumber > maxLineNumber) maxLineNumber = documentLine.lineNumber; 
			modifMaxLineNumber = documentLine.getModifiers().getMaxLineNumber();
			if (modifMaxLineNumber > maxLineNumber) maxLineNumber = modifMaxLineNumber;
		}
		
		return maxLineNumber;
	}
	
	public List<DocumentLine> getDeletedLines() {
		return deletedLines;
	}
	
	public boolean isAnyLineSelected(){
		for (DocumentLine documentLine : this) {
			if (documentLine.isSelected) return true;
		}
		
		return false;
	}
	
	public int getLineSelectionCount(){
		int count = 0;
		
		for (DocumentLine documentLine : this) {
			if (documentLine.isSelected) count ++;
		}
		
		return count;
	}
	
	public List<DocumentLine> getSelectedLines(){
		List<DocumentLine> lines = new ArrayList<DocumentLine>();
		
		for (DocumentLine documentLine : this) {
			if (documentLine.isSelected) lines.add(documentLine);
		}
		
		return lines;
	}
		
	//all this group of methods is for search again an specific documentLine
	public DocumentLine getSelectedLine(){
		// First selected line in list order, or null when none is selected.
		List<DocumentLine> lines = getSelectedLines();		
		return (lines.size() > 0)? lines.get(0) : null;
	}
	
	public void selectAllLines(){
		for (Iterator<DocumentLine> iterator = this.iterator(); iterator.hasNext();) iterator.next().isSelected = true;
	}
	
	public void unSelectAllLines(){
		for (Iterator<DocumentLine> iterator = this.iterator(); iterator.hasNext();) iterator.next().isSelected = false;
	}
		
	public boolean existsMenuInSelection(){
		for (DocumentLine documentLine : this) {
			if (documentLine.isSelected && documentLine.isMenu) return true;
		}
		
		return false;
	}
	
	public boolean existsReturnInSelection(){
		for (DocumentLine documentLine : this)
			if (documentLine.isSelected && (documentLine.isReturn() || documentLine.isReturned())) return true;
		
		return false;
	}
	
	public boolean existsReturnedUnits(){
		for (DocumentLine documentLine : this)
			if (documentLine.returnedUnits > 0) return true;
		
		return false;
	}
	
	public boolean existsUnitsNotReturned(){
		for (DocumentLine line : this) {
			if (line.getUnits() > line.returnedUnits) return true;
		}
		
		return false;
	}
	
	public void deleteSelectedLines(){
		// Works on a separate list from getSelectedLines because deleteLine removes from this
		// list, which would break iteration over it.
		List<DocumentLine> documentLines = getSelectedLines();
		for (DocumentLine line : documentLines) {
			deleteLine(line);			
		}
	}
	
	public void deleteLine(DocumentLine line){
		// A new line is only removed from the list, not recorded as deleted, and its modifiers are
		// left untouched.
		if (!line.isNew()) {
			deletedLines.add(line);
			if (line.hasModifiers()) line.getModifiers().deleteAllLines();			
		}
				
		// A returned line whose return was made in this same document takes its return line with
		// it, looked up by returnLineNumber before either is removed.
		if (line.isReturned() && line.returnSaleId != null && line.returnSaleId.equals(line.getDocumentId())) {
			//delete the related return line
			DocumentLine returnLine = getLineByNumber(line.returnLineNumber);
			if (returnLine != null) {
				if (!returnLine.isNew()) {					
					deletedLines.add(returnLine);
				}
				if (returnLine.hasModifiers()) returnLine.getModifiers().deleteAllLines();				
				remove(returnLine);
			}
		}
		
		// A line with zero or negative net amount is treated as a return: the line whose
		// returnLineNumber and returnSaleId point to it has its link and returned units reset and
		// is flagged as modified.
		if (line.getNetAmount().doubleValue() <= 0) {			
			//if now it is not more a return then find the line that was chain with this one and remove
			DocumentLine returnSourceLine = getReturnSourceLine(line);
			if (returnSourceLine != null) {
				returnSourceLine.returnSaleId = null;
				returnSourceLine.returnLineNumber = 0;
				returnSourceLine.returnedUnits = 0;
				returnSourceLine.setModified(true);
			}
		}
		
		remove(line);
	}
		
	public void deleteAllLines(){
		for (DocumentLine line : this) {
			if (!line.isNew()) {				
				deletedLines.add(line);
				if (line.hasModifiers()) line.getModifiers().deleteAllLines();				
			}
		}
		
		// Clears only after the loop, since removing inside the for-each would fail; new lines are
		// dropped unrecorded.
		this.clear();
	}
	
	public List<DocumentLine> setUnitsToSelectedLines(double units){
		
		List<DocumentLine> lines = getSelectedLines(); 
		
		for (DocumentLine line : lines) {
			line.setUnits(units);
			line.setModified(true);
		}
		
		return lines;
	}
	
	public DocumentLine getLineByProductSizeId(int productSizeId){
		
		for (DocumentLine line : this) {
			if (line.productSizeId == productSizeId) return line;
		}
		
		return null;
	}
	
	public DocumentLine getLineByNumber(int number){
		
		for (DocumentLine line : this) {
			if (line.lineNumber == number) return line;
		}
		
		return null;
	}
	
	public DocumentLine getReturnSourceLine(DocumentLine linkedLine){
		
		// Finds the line that returned the given one: its returnLineNumber matches the given
		// lineNumber and its returnSaleId equals the given document id; null for null input or no
		// match.
		if (linkedLine != null)
			for (DocumentLine line : this) {
				if (line.returnLineNumber == linkedLine.lineNumber) 
					if (line.returnSaleId != null && line.returnSaleId.equals(linkedLine.getDocumentId())) 
						return line;
			}
		
		return null;
	}
	
	public void addToDeletedLines(DocumentLine documentLine){
		
		// Records the line and, recursively, all its modifiers, whether or not they are new,
		// without removing anything from this list.
		deletedLines.add(documentLine);
		
		if (documentLine.hasModifiers())
			for (DocumentLine modifier : documentLine.getModifiers()) 
				addToDeletedLines(modifier);
	}
	
	public double getTotalUnits(){
		double units = 0;
		for (DocumentLine documentLine : this) {
			units += documentLine.getUnits();
		}
		
		return units;
	}
}
