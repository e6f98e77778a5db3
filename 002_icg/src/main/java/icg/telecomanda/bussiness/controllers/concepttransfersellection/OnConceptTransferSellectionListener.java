/*
 * Callbacks for transfer-concept selection: a text message with its TMessage type, the loaded
 * print designs, and the loaded hotel transfer concepts.
 */
package icg.telecomanda.bussiness.controllers.concepttransfersellection;

import icg.telecomanda.bussiness.entities.HotelTransferConcept;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.List;

public interface OnConceptTransferSellectionListener {
	
	public void OnMessage(String text,TMessage type);
	public void OnPrintDesignsLoaded(List<PrintDesign> l);
	public void OnConceptTransferLoaded(List<HotelTransferConcept> l);

}
