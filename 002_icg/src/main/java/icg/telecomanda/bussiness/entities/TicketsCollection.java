/*
 * Keeps an ordered list of tickets for one table. add and set enforce two rules: the ticket's
 * table id must equal this collection's, and a positive client id must not already be in use.
 * Client ids below 1 are never checked, and getNextCodCustomer hands out such ids for tickets with
 * no customer. Several other methods (addTicket(), setTicket, updateTicket, addAll(List) and the
 * list returned by getAsLista) add or replace tickets without these checks. copy and clone build
 * new collections and drop, after printing a stack trace, any ticket that fails the checks.
 */
package icg.telecomanda.bussiness.entities;

import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.entities.exceptions.ClientAlreadyExistsException;
import icg.telecomanda.bussiness.entities.exceptions.IllegalTableException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TicketsCollection implements Iterable<Ticket>
{
    /**
     * Order is insertion order unless sortByClient or the exposed list changes it; indexes used by
     * get, set and remove refer to this order.
     */
    private final List<Ticket> data;
    private final TableId tableId;

    public TicketsCollection(TableId tableId)
    {
        this.data = new ArrayList<Ticket>();
        this.tableId = tableId;
    }
    
    /**
     * No client check is made; the id from getNextCodCustomer is never positive, and canAddClient
     * accepts every id below 1.
     */
    public Ticket addTicket()
    {
    	Ticket ticket = new Ticket(new TicketId(tableId, getNextCodCustomer()));
    	data.add(ticket);
        return ticket;
    }
    
    /**
     * A customerId below 1 always passes canAddClient, so several tickets may share 0 or the same
     * negative id.
     */
    public Ticket addTicket(int customerId) throws ClientAlreadyExistsException
    {
        if (!canAddClient(customerId))
            throw new ClientAlreadyExistsException();
        
        Ticket ticket = new Ticket(new TicketId(tableId, customerId));
        data.add(ticket);
        return ticket;
    }

    public Ticket addTicket(int customerId, String customerName) throws ClientAlreadyExistsException
    {
        if (!canAddClient(customerId))
            throw new ClientAlreadyExistsException();

        Ticket ticket = new Ticket(new TicketId(tableId, customerId), customerName);
        data.add(ticket);
        return ticket;
    }

    public Ticket addTicket(Customer customer) throws ClientAlreadyExistsException
    {
        Nulls.check(customer);
        
        if (!canAddClient(customer))
            throw new ClientAlreadyExistsException();

        Ticket ticket = new Ticket(new TicketId(tableId, customer.getId()), customer.getDescription());
        data.add(ticket);
        return ticket;
    }

    /**
     * Finds the smallest client id, starting from 0, and returns one less. For ids {3, -1, -2} the
     * minimum is -2, so -3 is returned; for ids {3, 5} it stays 0 and -1 is returned; for an empty
     * collection 0 is returned.
     */
    public int getNextCodCustomer() {
        if (data.isEmpty()) return 0;
        
        int nextId = 0;
        for (Ticket t : data) {
	        if (t.getId().getClientId() < nextId) nextId = t.getId().getClientId();
        }
        
        if (nextId > 0) return 0;
        return nextId - 1;
    }
    
    /**
     * Each ticket is copied for newTableId; one that add rejects is left out after its stack trace
     * is printed, so the result can have fewer tickets than this one.
     */
    public TicketsCollection copy(TableId newTableId)
    {
        TicketsCollection result = new TicketsCollection(newTableId);
        
        for (Ticket t : this)
        {
            try 
            {
                result.add(t.copy(newTableId));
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
        
        return result;
    }
    
    /**
     * check runs before insertion, so on either exception the collection is unchanged.
     */
    public void add(Ticket ticket) throws ClientAlreadyExistsException, IllegalTableException
    {
        check(ticket);
        data.add(ticket);
    }
    
    /**
     * Keeps the same table id; tickets come from Ticket.clone and are run through add, so any that
     * fail the checks are dropped.
     */
    public TicketsCollection clone()
    {
        TicketsCollection result = new TicketsCollection(tableId);
        
        for (Ticket t : this)
        {
            try 
            {
                result.add(t.clone());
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
        
        return result;
    }
    
    
    /**
     * check runs while oldTicket is still in the list, so a newTicket with the same positive
     * client id is rejected. If oldTicket is not found, indexOf gives -1 and List.set throws
     * IndexOutOfBoundsException.
     */
    public void update(Ticket oldTicket, Ticket newTicket) throws ClientAlreadyExistsException, IllegalTableException
    {
        set(indexOf(oldTicket), newTicket);
    }
    
    /**
     * Replaces without check, so the table and client rules are not enforced here.
     */
    public void updateTicket(Ticket oldTicket, Ticket newTicket) 
    {
        setTicket(indexOf(oldTicket), newTicket);
    }
    
    
    public void set(int index, Ticket ticket) throws ClientAlreadyExistsException, IllegalTableException
    {
        check(ticket);
        data.set(index, ticket);
    }

    public void setTicket(int index, Ticket ticket)
    {
        data.set(index, ticket);
    }
    
	public int indexOf(Ticket ticket)
	{
		return data.indexOf(ticket);
	}	
	
	public Iterator<Ticket> iterator()
	{
	    return data.iterator();
	}
	
	/**
	 * Ids below 1 are always accepted; a positive id is accepted only if no ticket already has it.
	 */
	public boolean canAddClient(int customerId)
	{
	    if (customerId < 1)
	        return true;

	    for (Ticket t : this)
	        if (t.getId().getClientId() == customerId)
	            return false;
	    
	    return true;
	}
	
	/**
	 * A null customer is accepted, the same as an id below 1.
	 */
	public boolean canAddClient(Customer customer)
	{
	    if (customer == null)
	        return true;
	    
	    return canAddClient(customer.getId());
	}
	
	/**
	 * Only a non-null id equal to this collection's table id is accepted.
	 */
	public boolean canAddTable(TableId tableId)
	{
	    if (tableId == null)
		    return false;
	    
	    return tableId.equals(this.tableId);
	}	
	
	public boolean canAddTicketPerClient(Ticket ticket)
    {
	    Nulls.check(ticket);
	    
	    return canAddClient(ticket.getId().getClientId());
    }
	    
    public boolean canAddTicketPerTable(Ticket ticket)
    {
        Nulls.check(ticket);
        
        return canAddTable(ticket.getId().getTableId());
    }	
    
	/**
	 * The client rule is tested first, so a ticket that breaks both rules raises
	 * ClientAlreadyExistsException.
	 */
	private void check(Ticket ticket) throws ClientAlreadyExistsException, IllegalTableException
	{
	    Nulls.check(ticket);
	    
	    if (!canAddTicketPerClient(ticket))
	        throw new ClientAlreadyExistsException();
	        
	    if (!canAddTicketPerTable(ticket))
	        throw new IllegalTableException();
	}
	
	public int size()
	{
	    return this.data.size();
	}
	
	public boolean contains(Ticket ticket)
    {
        return data.contains(ticket);
    }
	
	public void clear()
    {
        data.clear();
    }
	
	public Ticket get(int index)
    {
        return data.get(index);
    }
	
	public void remove(int index)
    {
	    data.remove(index);
    }
	
	public void remove(Ticket ticket)
    {
	    data.remove(ticket);
    }

	/**
	 * Every ticket is copied to this table, keeping its client id and customer description. The
	 * first one that add rejects throws, and tickets added before it stay in this collection.
	 */
	public void addAll(TicketsCollection tickets) throws ClientAlreadyExistsException, IllegalTableException 
	{
	    for (Ticket ticket : tickets)
	        this.add(ticket.copy(tableId, ticket.getId().getClientId(), ticket.getHeader().getCustomerDescription()));
	}

	/**
	 * Appends the list as it is, with no table or client checks.
	 */
	public void addAll(List<Ticket> tickets) throws ClientAlreadyExistsException, IllegalTableException 
	{
	    data.addAll(tickets);
	}	
	
    public boolean isEmpty()
    {
        return data.isEmpty();
    }

    
    public TableId getTableId()
    {
        return this.tableId;
    }
    
    /**
     * Summaries are numbered from 1 in list order.
     */
    public ArrayList<TicketSummary>getAsSummary(){
    	ArrayList<TicketSummary> _data = new ArrayList<TicketSummary>();
    	int idx = 1;
    	for(Ticket ticket : this.data) {
    		TicketSummary ts = new TicketSummary(ticket, idx);
    		_data.add(ts);
    		idx++;
    	}
    	
    	return _data;
    	
    }

    /**
     * Returns the first ticket with that client id, or null when none has it.
     */
    public Ticket getTicketByIdCustomer(int IdCustomer) {
    	for(Ticket ticket: this.data) {
			if (ticket.getId().getClientId() == IdCustomer) {        	    	
				return ticket;
    	    }
    	}
    	return null;    	
    }
    
    
    /**
     * Returns the backing list itself; changes made through it skip every check.
     */
    public List<Ticket> getAsLista() {
    	return this.data;
    }
    
    /**
     * Returns the index of the first ticket that has lines and whose client id is either not
     * positive or not found in tickets1, or -1 when there is no such ticket. For example, if
     * ticket 0 has no lines and ticket 1 has lines with client 7, which is missing from tickets1,
     * the result is 1.
     */
    public int getIdxTicketATraspasar(TicketsCollection tickets1) {
    	int retorno = -1;
    	
    	if (this.data.size() == 0)
    		retorno = -1; // ninguno
    	else {
    		for(int x = 0; x < this.data.size(); x++) {
    			boolean tieneLineas = false;
    			if (this.data.get(x).getLineas().size() > 0) tieneLineas = true;
    			// Reads the client id through the header rather than getId(), and only positive
    			// ids are looked up in tickets1.
    			if (tieneLineas && this.data.get(x).getHeader().getId().getClientId() > 0 && tickets1.getTicketByIdCustomer(this.data.get(x).getHeader().getId().getClientId()) != null) tieneLineas = false;   	
    			
    			if (tieneLineas) {
    				retorno = x; //primer ticket con lineas o primer ticket con lineas y cliente nuevo
    				break;
    			}
    		}	
    	}
    	
    	return retorno;    	
    }
    
    /**
     * Sorts by client id from highest to lowest, so ids 5, -1, 2 become 5, 2, -1.
     */
    public void sortByClient() {
    	   Collections.sort(data, new TicketComparator());
	}

	public void clearTableChanges() {
		for(Ticket ticket : this.data)
			ticket.clearLinesTableswitch();    			
	}
	
	private class TicketComparator implements Comparator<Ticket> 
	{
	    public int compare(Ticket o1, Ticket o2) {
	       return o2.getId().getClientId() - o1.getId().getClientId();
	    }
	}
	
	
	/**
	 * Equal when both are TicketsCollection with the same number of tickets and each pair in order
	 * passes Ticket.equals; the table id is not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		
		TicketsCollection o = (TicketsCollection)obj;
		if (this.data == null) {
			return (o.data == null);
		}

		Iterator<Ticket> iter1 = this.data.iterator();
		Iterator<Ticket> iter2 = o.iterator();
		while (iter1.hasNext() && iter2.hasNext()) {
			if (!iter1.next().equals(iter2.next()))
				return false;
		}

		return !(iter1.hasNext() || iter2.hasNext());
	}
	
	/**
	 * Searches every ticket for lines equal to the given line and returns true as soon as the
	 * owning ticket reports lineWithAbonos for one of them.
	 */
	public boolean lineWithAbonos(TicketLine line)
	{
		for (Ticket t : this) {
			for (TicketLine l : t.getLineas()) {
				if (l.equals(line)) {
					if (t.lineWithAbonos(l)) {
						return true;
					}
				}
			}
		}		
		return false;
	}
	
	/**
	 * Collects lines from every ticket whose GuidLineaAbono matches this line's GuidLinea,
	 * ignoring case. When nothing matches it returns null, not an empty list.
	 */
	public List<TicketLine> getLineasAbono(TicketLine line) {
		
		List<TicketLine> lstRetorno = new ArrayList<TicketLine>();
		
		for (Ticket t : this) {
			for (TicketLine lin : t.getLineas()) { 
				if (lin.getGuidLineaAbono().equalsIgnoreCase(line.getGuidLinea())) {
					lstRetorno.add(lin);
				}
			}
		}
		
		if (lstRetorno.size() > 0) 
			return lstRetorno;
		else 
			return null;
	}
}
