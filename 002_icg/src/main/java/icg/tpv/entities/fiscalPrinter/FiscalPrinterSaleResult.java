/*
 * Result data for a fiscal sale: the block to print, series, number, control code, and optional
 * extra fields and documents.
 */
package icg.tpv.entities.fiscalPrinter;

import java.util.Map;

public class FiscalPrinterSaleResult {

	public String blockToPrint;
	public String serie;
	public int number;
	public String controlCode;
	
	public int serviceNumber;
	
	public Map<Integer, String> additionalFields;
	
	public byte[] replacingDocumentToPrint;
	
	public String xmlEntryTicketsToPrint;
	
	public boolean existsReplacingDocumentToPrint(){
		// Null and zero-length arrays both count as having no replacing document.
		return this.replacingDocumentToPrint != null && this.replacingDocumentToPrint.length > 0;
	}
	
	@Override
	public String toString(){
		StringBuilder s = new StringBuilder();
		
		s.append("Serie: ");
		s.append(serie != null ? serie : "");
		s.append("\n");
		
		s.append("Number: ");
		s.append(number);
		s.append("\n");
		
		s.append("ControlCode: ");
		s.append(controlCode != null ? controlCode : "");
		
		return s.toString();
	}
}
