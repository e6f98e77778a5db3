/*
 * Fetches, on separate background threads, the print designs for a document type and the hotel
 * transfer concepts, and passes each list to the listener. The two loads are independent and may
 * finish in either order. Any exception's message goes to the listener as an error. Without a
 * listener both results are dropped, so setConceptTransferSellectionListener has to come before
 * the loads.
 */
package icg.telecomanda.bussiness.controllers.concepttransfersellection;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IHotelDao;
import icg.telecomanda.bussiness.entities.HotelTransferConcept;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.model.interfaces.ISourceDissenys;
import icg.telecomanda.bussiness.types.TDocType;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.List;

public class ConceptTransferSellection implements IConceptTransferSellection {
	
	//***** models
	@Inject IHotelDao hoteldao;
	@Inject ISourceDissenys dissenys;
	
	//***** control listener	
	private OnConceptTransferSellectionListener listener=null;
	
	//------------------------------------------------------------------------------
	@Override
	public void loadPrintDesigns(final boolean bTaxesIncluded,final TDocType iTipoDoc) 
	{
		new Thread(new Runnable() {				
			@Override public void run() 
			{
				try 
				{
					List<PrintDesign> lpd;
					
					// Ticket documents get designs filtered only by tax inclusion; every other
					// document type is also filtered by its type.
					if (iTipoDoc==TDocType.tdTiquet)
						lpd=dissenys.getDissenys(bTaxesIncluded);
					else
						lpd=dissenys.getDissenysByTipoDoc(bTaxesIncluded, iTipoDoc);
					
					if (listener!=null)
						listener.OnPrintDesignsLoaded(lpd);
					
				} catch (Exception ex) {					
					if (listener!=null)
						listener.OnMessage(ex.getMessage(),TMessage.TERROR);
				}
			}
		}).start();						
	}

	//------------------------------------------------------------------------------
	@Override
	public void loadConceptTransfer() 
	{			
		new Thread(new Runnable() {				
			@Override public void run() 
			{
				try 
				{
					// Read straight from the DAO each time; nothing is cached here, so every call
					// queries again.
					List<HotelTransferConcept> lhtc=hoteldao.getTransferConcepts();
					
					if (listener!=null)
						listener.OnConceptTransferLoaded(lhtc);
					
				} catch (Exception ex) {					
					if (listener!=null)
						listener.OnMessage(ex.getMessage(),TMessage.TERROR);
				}
			}
		}).start();				
		
	}

	//------------------------------------------------------------------------------
	@Override
	public void setConceptTransferSellectionListener(OnConceptTransferSellectionListener listener) 
	{
		this.listener=listener;
	}

	
}
