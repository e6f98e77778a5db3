/*
 * Pairs a text block to print with its signature for a fiscal copy.
 */
package icg.tpv.entities.fiscalPrinter;

public class FiscalPrinterPrintCopyResult {

	public String blockToPrint;
	
	public String signature;
}
