/*
 * Singleton tracking the tickets of the open table and which of them is selected. enterTable loads
 * on a background thread: it records the active turn, sets the kitchen-print id in the shared
 * config, loads the table's tickets and creates a first ticket if there are none. It then calls
 * the listener with null on success or with the exception. The navigation methods move an index
 * within the collection, and exitTable drops the collection. The collection is assigned before
 * loading starts, so it may be incomplete until the listener fires.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.dao.interfaces.IConfigDao;
import icg.telecomanda.bussiness.dao.interfaces.IRoomDao;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.entities.Turn;
import icg.telecomanda.bussiness.entities.exceptions.ClientAlreadyExistsException;
import icg.telecomanda.bussiness.entities.exceptions.IllegalTableException;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.model.interfaces.ITicketSelectionModel;
import icg.telecomanda.bussiness.model.interfaces.ITicketsModel;
import icg.telecomanda.bussiness.model.interfaces.ITurnsModel;

@Singleton
public class TicketSelectionModel implements ITicketSelectionModel
{
	@Inject
	private ITurnsModel turnsModel;
	@Inject
	private ITicketsModel ticketsModel;
	@Inject
	private ISelectedSellerModel selectedSellerModel;
	@Inject
	private IRoomDao roomdao;
	@Inject
	private TelecomandaConfig config;
	@Inject
	private IConfigDao configdao;
	/**
	 * Set on each enterTable; null when there is no current turn or the database connection
	 * failed.
	 */
	private volatile Turn ActualTurn;
    /**
     * Index into ticketsCollection, reset to 0 by both enterTable and exitTable.
     */
    private volatile int selectedTicketIndex;
    /**
     * Null while no table is open; getCurrentTicket then returns null.
     */
    private volatile TicketsCollection ticketsCollection;

    public TicketSelectionModel()
    {
    	selectedTicketIndex = 0;
    	ticketsCollection = null;
    }
    
    @Override
    public Ticket getCurrentTicket()
    {
        if (ticketsCollection == null)
            return null;
        
        check();

        // An index past the end gives null rather than an exception.
        if (selectedTicketIndex < ticketsCollection.size())
            return ticketsCollection.get(selectedTicketIndex);
        else
            return null;
    }

    @Override
    public void selectTicketIndex(int index)
    {
        Nulls.check(ticketsCollection);
        
        // Valid indexes run from 0 to size minus 1.
        if (index < 0 || index >= ticketsCollection.size())
            throw new IndexOutOfBoundsException("Invalid selection index");

        selectedTicketIndex = index;
    }

    @Override
    public int getSelectedTicketIndex()
    {
        check();

        return selectedTicketIndex;
    }

    @Override
    public void moveNext()
    {
        check();

        // Stops at the last ticket instead of wrapping around.
        if (selectedTicketIndex < ticketsCollection.size() - 1)
            selectedTicketIndex++;
    }

    @Override
    public void moveLast()
    {
        check();

        // With an empty collection the index stays at 0.
        selectedTicketIndex = Math.max(0, ticketsCollection.size() - 1);
    }

    @Override
    public void movePrevious()
    {
        check();

        // Stops at the first ticket instead of wrapping around.
        if (selectedTicketIndex > 0)
            selectedTicketIndex--;
    }

    private void check()
    {
    }


    @Override
    public void enterTable(final TableId tableId, final String sellerName, final IOnValueEventListener<Exception> onEntered)
    {
        // Arguments are checked on the caller's thread, before the loader thread starts.
        Nulls.check(tableId);
        Nulls.check(onEntered);

        (new Thread()
        {
            @Override
            public void run()
            {
                // Assigned before loading, so getCurrentTableTicketsCollection returns this
                // collection even while it is still being filled.
                final TicketsCollection collection = new TicketsCollection(tableId);
                ticketsCollection = collection;
                
                try
                {
                	//Cargamos el turn (turno) activo
	            	ActualTurn = turnsModel.getCurrentTurn();

	            	/**
	            	 * si tenemos un turno disponible, cargaremos el impresionCola que hay configurado para ese turno.
	            	 * Sino hay impresionCola configurado para el turno, cargaremos el que ya teniamos definido en configuracion,
	            	 * de esta manera nos aseguramos que el tipo de padre/hijo se mantiene incluso despues del cambio de turno
            		 */	            		          
	            	if (ActualTurn!=null)
	            	{
	                    // The turn's own kitchen-print code wins only when it is positive;
	                    // otherwise the configured value is reloaded through configdao.
	                    if (ActualTurn.getcodImpresionCocina()>0)
	                    {
	            			config.setIdImpresionCocina(ActualTurn.getcodImpresionCocina());
	                    }	                   
	                    else
	                    	config.setIdImpresionCocina(configdao.loadConfigImpresionCocina());
	            	}
	            	else
	            	{
	                    //Si no hay turno pero trabajamos con la gestion de turnos, cargamos el TipoImpresionCocina de la configuracion
	                    if (config.getTerminalTypeSettings().isWorkWithShifts())
	                    	config.setIdImpresionCocina(configdao.loadConfigImpresionCocina());	                	
	            	}	
                }
                catch (ConnectionException e)
                {   
                	//Si no hay conexion a la base de datos, no hay turno activo
                	ActualTurn=null;                	
				}      
                
                // The index is reset after the turn is handled and before the tickets load.
                selectedTicketIndex = 0;

                try
                {
                    ticketsModel.loadTableTickets(tableId, collection);

                    // An empty table gets a fresh ticket carrying the selected seller's code and
                    // name, the sale rate and a service type.
                    if (collection.isEmpty())
                    {
                        Ticket ticket = collection.addTicket();

                        ticket.getHeader().withSellerId(selectedSellerModel.getSelectedSeller().getCodVendedor());
                        ticket.getHeader().setSellerDescripcion(sellerName);
                        
                        ticket.loadSaleRate();

                        ticket.getHeader().setIdServiceType(roomdao.getServiceType(tableId.getRoomId(), tableId.getTableNumber()));
                        // A service type of 0 for the room and table falls back to the terminal
                        // type's table service type.
                        if (ticket.getHeader().getIdServiceType() == 0)
                            ticket.getHeader().setIdServiceType(config.getTerminalTypeSettings().getTipoServicioMesas());
                        
                    }

                    // Null signals success. Any Exception from loading goes to the listener
                    // instead, whereas a ConnectionException while reading the turn is absorbed,
                    // leaving the turn null.
                    onEntered.onEvent(null);
                }

                catch (Exception e)
                {
                    //if an exception is thrown, we return the error in the event
                    onEntered.onEvent(e);
                }
            }
        }).start();
    }

    @Override
    public void exitTable()
    {
        ticketsCollection = null;
        selectedTicketIndex = 0;
    }

    @Override
    public TicketsCollection getCurrentTableTicketsCollection()
    {
        return ticketsCollection;
    }
    
    @Override
    public String getDescriptionActualTorn()
    {
    	// Empty string when there is no active turn.
    	String DescriptionActualTorn="";
    	
    	if (ActualTurn!=null)
    		DescriptionActualTorn=ActualTurn.getDescription();
    	
    	return DescriptionActualTorn;
    }

    @Override
    public void setCurrentTicket(Ticket ticket)
    {
        if (ticketsCollection != null)
        {
            // The selected ticket is replaced only when the index is in range, and the two
            // exceptions from set are printed rather than rethrown, so callers get no signal.
            if (selectedTicketIndex < ticketsCollection.size())
            {
                try
                {

                    ticketsCollection.set(selectedTicketIndex, ticket);
                }
                catch (ClientAlreadyExistsException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalTableException e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

}
