/*
 * Runs customer searches, saves, deletions and tax-number checks on background threads, calling
 * the injected customer model and reporting results or errors through two listeners. Each public
 * operation except canEdit starts a new thread and returns at once, so callbacks arrive on that
 * worker thread, not the caller's. Searches share two flags guarded by the object's lock: a new
 * search asks a running one to stop, waits until it has released the flags, then claims them
 * itself. Save, delete, before-save and tax-number calls never touch those flags.
 */
package icg.telecomanda.bussiness.controllers.customersellection;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.model.interfaces.ICustomerModel;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.ArrayList;
import java.util.List;

public class CustomerSellectionController implements ICustomerSellectionController
{
    @Inject
    private ICustomerModel customermodel;

    @Inject
    private ISelectedSellerModel selectedSeller;

    /**
     * Receives search counts, search results, save results and their errors; every use is
     * null-checked, so leaving it unset silences those events.
     */
    private OnCustomerSellectionControllerListener listener = null;
    /**
     * Receives tax-number check and deletion results and their errors, kept apart from the search
     * listener.
     */
    private OnCustomerEditSellectionControllerListener listenerEdit = null; 	

    /**
     * Read and written only through the synchronized helpers below: bSearching is true while a
     * search thread owns the search, and bCancelSearch asks that thread to stop between steps.
     */
    private Boolean bSearching = false; 
    private Boolean bCancelSearch = false;

    @Override
	public void searchCustomers(final String Pattern) 
    {
    	Thread thread = new Thread(new Runnable() 
        {
            @Override
            public void run() 
            {
                try 
                {
                	// Asks a running search to stop; it checks the flag only between model calls,
                	// so it ends after its current call returns.
                	if (ExecutingSearh())
                		CancelSearh();
                	
                	// Spins until the earlier search clears its flags in StopSearh, which both its
                	// normal and error paths call.
                	while (ExecutingSearh()) {}
                	
                	// Marks this search as running and resets the cancel flag, in one step under the
                	// lock; if another waiting search claimed it first, spins until that one stops.
                	// From here on a newer call can cancel this one.
                	while (!StartSearh()) {}

                	// Counts matches for the same pattern under each type in turn (ByName,
                	// ByPhone, ByAlias, ByCard, ByNif, ByCode), rechecking cancellation before
                	// each and reporting only non-zero counts; a pattern matching 3 names and
                	// nothing else fires just onNumberCustomersSearched(3, ByName).
                	if (!CanceledSearh()) {
	                	int count = customermodel.getNumberClients(Pattern, ESummaryCustomerType.ByName);
	
	                    if (count > 0 && listener != null)
	                        listener.onNumberCustomersSearched(count, ESummaryCustomerType.ByName);
	                }

                	if (!CanceledSearh()) {
	                	int count = customermodel.getNumberClients(Pattern, ESummaryCustomerType.ByPhone);
		
	                    if (count > 0 && listener != null)
	                        listener.onNumberCustomersSearched(count, ESummaryCustomerType.ByPhone);
	                }

                	if (!CanceledSearh()) {
	                	int count = customermodel.getNumberClients(Pattern, ESummaryCustomerType.ByAlias);
		
	                    if (count > 0 && listener != null)
	                        listener.onNumberCustomersSearched(count, ESummaryCustomerType.ByAlias);
	                }
                	
                	if (!CanceledSearh()) {
	                	int count = customermodel.getNumberClients(Pattern, ESummaryCustomerType.ByCard);
		
	                    if (count > 0 && listener != null)
	                        listener.onNumberCustomersSearched(count, ESummaryCustomerType.ByCard);
	                }

                	if (!CanceledSearh()) {
	                	int count = customermodel.getNumberClients(Pattern, ESummaryCustomerType.ByNif);
		
	                    if (count > 0 && listener != null)
	                        listener.onNumberCustomersSearched(count, ESummaryCustomerType.ByNif);
                	}
                	
                	if (!CanceledSearh()) {
	                	int count = customermodel.getNumberClients(Pattern, ESummaryCustomerType.ByCode);
		
	                	if (count > 0 && listener != null)
	                        listener.onNumberCustomersSearched(count, ESummaryCustomerType.ByCode);
                	}
                	
                	// Fires even when the search was cancelled partway, so the listener hears the
                	// end of every search that did not throw.
                	if (listener != null)
                		listener.onSearchFinished();
                	
                	StopSearh();
                } 
                catch (Exception e) 
                {
                    // A failure ends the search with an error message and no onSearchFinished,
                    // then releases the flags so a waiting search can go on.
                    if (listener != null)
                        listener.onMessage(e.getMessage(), TMessage.TERROR);
                    
                    StopSearh();
                }
            }
        });
        thread.start();
    }

	/**
	 * Fetches the full customer list for one type; it cancels and waits for a running search the
	 * same way, but as it makes a single model call it never reads its own cancel flag.
	 */
	@Override
	public void searchCustomers(final String Pattern, final ESummaryCustomerType type) 
    {
    	Thread thread = new Thread(new Runnable() 
        {
            @Override
            public void run() 
            {
                List<Customer> summariesList = new ArrayList<>();
                
                if (ExecutingSearh())
                	CancelSearh();
            	
            	while (ExecutingSearh()) {}
            	
            	while (!StartSearh()) {}
            	
                try 
                {
                    summariesList = customermodel.getClients(Pattern, type);

                    if (listener != null)
                        listener.onCustomersSearched(summariesList);

                    StopSearh();
                } 
                catch (Exception e) 
                {
                    if (listener != null)
                        listener.onMessage(e.getMessage(), TMessage.TERROR);

                    StopSearh();
                }
            }
        });
        thread.start();
    }   

    @Override
    public void setOnCustomerSellectionControllerListener(OnCustomerSellectionControllerListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void setOnCustomerEditSellectionControllerListener(OnCustomerEditSellectionControllerListener listenerEdit)
    {
        this.listenerEdit = listenerEdit;
    }	
    
    @Override
    public void setCustomer(final Customer client)
    {
    	// Saves the customer and passes the id returned by the model, together with the original
    	// object, to onSetCustomerFinish.
    	Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run() 
            {
                try 
                {
                	int newId = customermodel.setCustomer(client);
                	
                    if (listener != null)
                        listener.onSetCustomerFinish(newId, client);
                } 
                catch (Exception e) 
                {
                	// When saving a new customer fails, the record under its current id is deleted
                	// through deteleCustomer, which runs on another thread and reports to the edit
                	// listener, while this error goes to the search listener.
                	if (client.isNew())
                		deteleCustomer(client.getId());
                	
                    if (listener != null)
                    	listener.onMessage(e.getMessage(), TMessage.TERROR);
                }
            }
        });
        thread.start();
    }

    @Override
    public void verificarNif(final int Id, final String nif, final String regimFact)
    {
    	// Passes the model's result string and the checked nif to the edit listener; Id and
    	// regimFact go to the model unchanged.
    	Thread thread = new Thread(new Runnable() 
        {
            @Override
            public void run() 
            {
                try 
                {
                	String res = customermodel.verificarNif(Id, nif, regimFact);
                	
                    if (listenerEdit != null)
                    	listenerEdit.onVerificarNifFinish(res, nif);
                } 
                catch (Exception e) 
                {
                    if (listenerEdit != null)
                    	listenerEdit.onMessage(e.getMessage(), TMessage.TERROR);
                }
            }
        });
        thread.start();
    }	    
    
    @Override
    public void setCustomerBeforeSave()
    {
    	// Asks the model for an id before the customer is saved and hands it to
    	// onSetCustomerBeforeSaveFinish.
    	Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run() 
            {
                try 
                {
                	int id = customermodel.setCustomerBeforeSave();
                	
                    if (listener != null)
                        listener.onSetCustomerBeforeSaveFinish(id);
                } 
                catch (Exception e) 
                {
                    if (listener != null)
                    	listener.onMessage(e.getMessage(), TMessage.TERROR);
                }
            }
        });
        thread.start();
    }

    @Override
    public void deteleCustomer(final int idCustomer) 
    {
        Thread thread = new Thread(new Runnable() 
        {
            @Override
            public void run() 
            {
                try 
                {
                    customermodel.deleteCustomer(idCustomer);
                       
                    if (listenerEdit != null)
                        listenerEdit.onDeleteCustomerFinish();
                }
                catch (Exception e) 
                {
                    if (listenerEdit != null)
                        listenerEdit.onMessage(e.getMessage(), TMessage.TERROR);
                }
            }
        });
        thread.start();  
    }         
    
    /**
     * All flag helpers share the object's lock, so updates made by one search thread are seen by
     * the others.
     */
    private synchronized boolean ExecutingSearh() {return bSearching;}
   
    private synchronized boolean StartSearh()
    {
    	if (bSearching) return false;
    	bSearching = true;
    	bCancelSearch = false;
    	return true;
    }



    /**
     * Clearing both flags is what frees a newer search waiting in its spin loop.
     */
    private synchronized void StopSearh()
    {
    	bCancelSearch = false;
    	bSearching = false;
    }
    

    private synchronized void CancelSearh() {bCancelSearch = true;}

    
    private synchronized boolean CanceledSearh() {return bCancelSearch;}
    
	/**
	 * Runs on the caller's thread and lets exceptions propagate, unlike the other operations;
	 * permission is checked for the code of the currently selected seller.
	 */
	@Override
	public boolean canEdit(int customerId) throws Exception 
	{
		return customermodel.canEdit(selectedSeller.getSelectedSeller().getCodVendedor(), customerId);
	}
}
