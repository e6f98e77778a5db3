/*
 * Queries the customer web service for a loyalty card on a new thread per request, so the caller
 * never waits. The card, or the exception message, goes to the single registered listener on that
 * worker thread.
 */
package icg.telecomanda.bussiness.controllers.loyaltyCard;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.LoyaltyCard;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.bussiness.webservice.CustomerWebservice;

public class LoyaltyCardController implements ILoyaltyCardController {

	@Inject private CustomerWebservice customerWebservice;

	private OnLoyaltyCardControllerListener listener;
	
	@Override 
	public void setOnLoyaltyCardControllerListener(OnLoyaltyCardControllerListener listener) {
		this.listener = listener;
	}

	
	@Override
	public void getInfoLoyaltyCard(final String cardNumber) {				
		new Thread(new Runnable() {			
			@Override
			public void run() {

				try {
					// The card is passed on exactly as returned, so a null from the web service
					// reaches the listener unchanged.
					LoyaltyCard loyal = customerWebservice.getInfoLoyaltyCard(cardNumber);
					
					if (listener!=null)
						listener.onFinishInfoLoyaltyCard(loyal);
				} 
				catch (Exception e) {
					if (listener!=null)
						listener.onMessage(e.getMessage(), TMessage.TERROR);
				}
			}
		}).start();			
	}	
}
