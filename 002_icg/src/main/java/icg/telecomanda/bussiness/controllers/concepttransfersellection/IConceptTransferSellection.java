/*
 * Contract for loading print designs, given a taxes-included flag and a TDocType, and transfer
 * concepts, plus registering a listener.
 */
package icg.telecomanda.bussiness.controllers.concepttransfersellection;

import icg.telecomanda.bussiness.types.TDocType;

public interface IConceptTransferSellection {
	
	public void loadPrintDesigns(boolean bTaxesIncluded,TDocType iTipoDoc);
	public void loadConceptTransfer();
	public void setConceptTransferSellectionListener(OnConceptTransferSellectionListener l);

}
