/*
 * Bridges the ordering screens and the ticket web service for a table's per-customer tickets
 * (minutes). Loading a table fetches its minute list and its seller once. It then starts one
 * thread per minute that receives, parses and rates that ticket, gathering the results in a shared
 * list. That list is copied into the caller's collection only after every thread has signalled.
 * The other operations mostly reject tickets with no lines, push pending lines with sendTicket
 * first, and then forward room, table and client ids to the matching web-service call;
 * refreshTicket swaps a server-returned ticket into the collection and re-marks its lines.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.MinutaId;
import icg.telecomanda.bussiness.entities.MinutaSellerId;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.SaleRate;
import icg.telecomanda.bussiness.entities.SubtotalResponse;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.model.interfaces.ITicketsModel;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.messages.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;

public class TicketsModel implements ITicketsModel {

    @Inject
    private TelecomandaConfig config;
    @Inject
    private ISelectedSellerModel selectedSeller;
    @Inject
    protected ITicketWebService ticketWebservice;

    /**
     * Scratch list shared by the loader threads of loadTableTickets. It is cleared at the start of
     * each load and appended to only through the synchronized addTicket.
     */
    List<Ticket> auxTicketsList = new ArrayList<>();

    /**
     * Fills ticketsCollection with one ticket per minute of the table, blocking the caller until
     * the per-minute threads have signalled. With an empty minute list the collection is simply
     * left cleared. fixedSaleRate is copied into each header. loadSeller is forwarded to
     * receiveTicket, and when it is false the header's seller id is overwritten with the currently
     * selected seller.
     */
    @Override
    public void loadTableTickets(final TableId id, final TicketsCollection ticketsCollection, final boolean fixedSaleRate, final boolean loadSeller) throws Exception {        
        ticketsCollection.clear();
        auxTicketsList.clear();
        List<MinutaId> minutesTable = ticketWebservice.getMinutesOfTable(id.getRoomId(), id.getTableNumber());
        
        // The seller is fetched once for the whole table; a null result gives every ticket an
        // empty seller description.
        final MinutaSellerId seller = ticketWebservice.getSellerOfTable(id.getRoomId(), id.getTableNumber());

        if(minutesTable.size() > 0){
                  
            // One-permit semaphore that serialises the threads' web-service calls, so only one
            // receiveTicket or getSaleRate request runs at a time, while parsing and rate
            // recalculation run in parallel.
            final Semaphore semaphore = new Semaphore (1);
            // Starts with zero permits and each finished thread adds one, so acquiring
            // minutesTable.size() permits waits for all of them; for example, three minutes need
            // three releases.
            final Semaphore finished = new Semaphore (0);
                        
            for(final MinutaId m : minutesTable) {
                // 1- Uno por cliente, recibo el ticket
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String ticketXml;
                            semaphore.acquire();
                            // The finally block gives the lock back even when receiveTicket
                            // throws, so the other threads can still make their requests.
                            try {
                                ticketXml = ticketWebservice.receiveTicket(id.getRoomId(), id.getTableNumber(), m.getCodCustomer(), loadSeller);
                            }finally {
                                semaphore.release();
                            }

                            Ticket ticket = ticketWebservice.parseXMLTicket(ticketXml);
                            
                            // A rate id of 0 triggers asking the service for the default rate of
                            // this customer's minute, done under the same lock as the receive
                            // step.
                            if(ticket.getHeader().getSaleRate().getRateId() == 0){
                                //2.- Uno a uno averiguo a que tarifa se vende por defecto
                                semaphore.acquire();
                                try {
                                    ticket.loadSaleRate(ticketWebservice.getSaleRate(id.getRoomId(), id.getTableNumber(), m.getCodCustomer()));
                                }finally {
                                    semaphore.release();
                                }
                            }

                            if(!loadSeller)
                                ticket.getHeader().withSellerId(selectedSeller.getSelectedSeller().getCodVendedor());

                            ticket.getHeader().setSellerDescripcion((seller == null) ? "" : seller.getSellerDescription());
                            ticket.getHeader().setSaleRateFixed(fixedSaleRate);
                            //3.- Uno a uno recalculo la tarifa del ticket
                            ticket.loadSaleRate();
                            
                            // addTicket is synchronized because several threads append to the same
                            // ArrayList at once.
                            addTicket(ticket);
                            
                            // Released only after the ticket is stored, so when the caller's
                            // acquire returns, auxTicketsList already holds each stored ticket.
                            finished.release();
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                            finished.release();
                        }
                    }
                }).start();
            }
            finished.acquire(minutesTable.size());
            
            //actualizamos el objeto de la vista
            ticketsCollection.addAll(auxTicketsList);
            // Tickets are added in thread completion order, which varies, so the collection is
            // sorted by client afterwards.
            ticketsCollection.sortByClient();
        }
    }

    /**
     * Guards the plain ArrayList with the instance lock; it is the only place the loader threads
     * write to it.
     */
    private synchronized void  addTicket(Ticket ticket){
            auxTicketsList.add(ticket);
    }

    /**
     * Same load with fixedSaleRate false.
     */
    @Override
    public void loadTableTickets(final TableId id, final TicketsCollection ticketsCollection, final boolean loadSeller) throws Exception {
        this.loadTableTickets(id, ticketsCollection, false, loadSeller);
    }

    /**
     * Same load with both fixedSaleRate and loadSeller false.
     */
    @Override
    public void loadTableTickets(final TableId id, final TicketsCollection ticketsCollection) throws Exception {
        this.loadTableTickets(id, ticketsCollection, false);
    }


    /**
     * Asks the service to move the minute, found by room, table and current client id, to the
     * given customer's id. The local ticket object is not changed here.
     */
    @Override
    public void changeCustomer(Ticket ticket, Customer customer) throws Exception {
        ticketWebservice.changeClientOfMinute(ticket.getId().getTableId().getRoomId(),
                ticket.getId().getTableId().getTableNumber(),
                ticket.getId().getClientId(), customer.getId());
    }

    /**
     * Applies the new rate to the minute on the server and swaps the returned ticket into the
     * collection. The refresh runs unprotected, so every line that already existed becomes unsent
     * and modified. Always returns true; failures surface as exceptions.
     */
    @Override
    public boolean changeSellIdRate(Ticket ticket, int idNewRate, final TicketsCollection ticketsCollection) throws Exception {
        Ticket updatedTicket = ticketWebservice.ChangeSellRateOfMinute(ticket.getId().getTableId().getRoomId(),
                                    ticket.getId().getTableId().getTableNumber(),
                                    ticket.getId().getClientId(), idNewRate, ticket); 

        refreshTicket(ticket, ticketsCollection, updatedTicket, false);
        return true;
    }

    @Override
    public JSONObject ChangeMinutes(final String newOrder, boolean usarPedirCuenta, boolean isServerDevice) throws Exception {
        return ticketWebservice.ChangeMinutes(newOrder, usarPedirCuenta, isServerDevice);
    }
    
    /**
     * Requests the bill for a ticket that has lines. The fourth service argument is false here,
     * against true in SubtotalSinImprimir. The TEF and front print flags are true when either
     * config1 or config2 asks for that printout.
     */
    @Override
    public SubtotalResponse Subtotal(Ticket ticket, final PrintDesign printDesign, boolean isSlaveMinute, boolean forceSend, String otmsFileName, boolean usarPedirCuenta) throws Exception {

        if (!puedoHacerSubtotal(ticket)) throw new EICGException(Messages.messages.getString("OperacionNoAplicableSinLineas"));
        
        //Si el parámetro está en true, las líneas se enviaran y luego se pedirá la cuenta
        if (forceSend) {
            this.ticketWebservice.sendTicket(ticket);
        }
        
        SubtotalResponse subtotalResponse = this.ticketWebservice.subtotal(ticket, printDesign, isSlaveMinute, false, otmsFileName, usarPedirCuenta,
                this.config.shouldPrintTEF(ETipoConfigTef.TipoConfigTef.config1) || this.config.shouldPrintTEF(ETipoConfigTef.TipoConfigTef.config2),
                this.config.shouldPrintFront(ETipoConfigTef.TipoConfigTef.config1) || this.config.shouldPrintFront(ETipoConfigTef.TipoConfigTef.config2));
        return subtotalResponse;    
    }

    /**
     * Always sends the lines first, then asks for the subtotal with no design, an empty file name
     * and every print flag false; the service response is discarded.
     */
    @Override
    public void SubtotalSinImprimir(Ticket ticket, boolean isSlaveMinute) throws Exception {

        if(!puedoHacerSubtotal(ticket)) throw new EICGException(Messages.messages.getString("OperacionNoAplicableSinLineas"));
        
        //Las líneas se envían siempre antes de pedir la cuenta
        this.ticketWebservice.sendTicket(ticket);
        
        this.ticketWebservice.subtotal(ticket, null, isSlaveMinute, true, "", false, false, false);
    }

    /**
     * Shared precondition of both subtotal paths: a ticket with zero lines fails it.
     */
    private boolean puedoHacerSubtotal(Ticket current) {
        return current.getLineas().size() > 0;
    }
    
    @Override
    public void SendTicket(Ticket ticket) throws Exception {
        this.ticketWebservice.sendTicket(ticket);
    }
    
    /**
     * Marches a course (orden) of the ticket as the selected seller, using the configured kitchen
     * print id. Like note and the serve methods, it first sends the ticket when it has unsent
     * lines or lines to delete.
     */
    @Override
    public void marcharOrden(Ticket ticket, int orden, boolean reImprimir) throws Exception {         
        if(!(ticket.getLineas().size() > 0)) throw new Exception(Messages.messages.getString("OperacionNoAplicableSinLineas"));
        
        //1.Marcar Orden-> previamente hacer un sendTicket
        if(ticket.getNumLineasNoEnviadas() > 0 || ticket.getLineasToDelete().size() > 0)
        {
            ticketWebservice.sendTicket(ticket);
        }

        //2. Marchar Orden
        ticketWebservice.marcharOrden(ticket.getHeader().getId().getTableId().getRoomId(), ticket.getHeader().getId().getTableId().getTableNumber(),
                               ticket.getHeader().getId().getClientId(), orden,
                               this.selectedSeller.getSelectedSeller().getCodVendedor(),
                               this.config.getIdImpresionCocina(), reImprimir);

    }

    /**
     * Sends pending lines or deletions, then requests the note as the selected seller and returns
     * the service's string. The printer flag is true only for a local printer that has a device.
     */
    @Override
    public String note(Ticket ticket) throws Exception {           
        if(!(ticket.getLineas().size() > 0)) throw new Exception(Messages.messages.getString("OperacionNoAplicableSinLineas"));
        
        //1. Previamente hacer un sendTicket
        if(ticket.getNumLineasNoEnviadas() > 0 || ticket.getLineasToDelete().size() > 0)
        {
            ticketWebservice.sendTicket(ticket);
        }

        boolean isActivatedPrinter = (!config.getPrinter().isIsRemota() && config.getPrinter().getDevice() != null);
        return this.ticketWebservice.nota(ticket.getHeader().getId().getTableId().getRoomId(),ticket.getHeader().getId().getTableId().getTableNumber(),
                ticket.getHeader().getId().getClientId(),
                selectedSeller.getSelectedSeller().getCodVendedor(), isActivatedPrinter);
    }
    
    

    /**
     * Same send-first pattern, then marks the order served with printing, using the seller id
     * stored in the ticket header rather than the selected seller.
     */
    @Override
    public void servePrinting(Ticket ticket) throws Exception {
        if(!(ticket.getLineas().size() > 0)) throw new Exception(Messages.messages.getString("OperacionNoAplicableSinLineas"));
                
        //1. Previamente hacer un sendTicket
        if(ticket.getNumLineasNoEnviadas() > 0 || ticket.getLineasToDelete().size() > 0)
        {
            this.ticketWebservice.sendTicket(ticket);
        }

        //2. Server Orden
        this.ticketWebservice.serverOrderPrinting(ticket.getHeader().getId().getTableId().getRoomId(), ticket.getHeader().getId().getTableId().getTableNumber(),
                               ticket.getHeader().getId().getClientId(), ticket.getHeader().getSellerId());

    }

    /**
     * Same as servePrinting but calls the service variant that serves without printing.
     */
    @Override
    public void serveNoPrinting(Ticket ticket) throws Exception {         
        if(!(ticket.getLineas().size() > 0)) throw new Exception(Messages.messages.getString("OperacionNoAplicableSinLineas"));
                
        //1. Previamente hacer un sendTicket
        if(ticket.getNumLineasNoEnviadas() > 0 || ticket.getLineasToDelete().size() > 0)
        {
            this.ticketWebservice.sendTicket(ticket);
        }
        //2. Server Orden
        this.ticketWebservice.serverOrderWithoutPrint(ticket.getHeader().getId().getTableId().getRoomId(), ticket.getHeader().getId().getTableId().getTableNumber(),
                               ticket.getHeader().getId().getClientId(), ticket.getHeader().getSellerId());

    }

    /**
     * The next course number is read from the server for the ticket's room, table and client.
     */
    @Override
    public int getNextMarcharOrden(Ticket ticket) throws Exception {
        return this.ticketWebservice.getNextMarcharOrden(ticket.getId().getTableId().getRoomId(), ticket.getId().getTableId().getTableNumber(),
                                                  ticket.getId().getClientId());
    }

    @Override
    public int getSellerTicket(int roomId, int tableNumber) throws Exception {
        return this.ticketWebservice.getSellerTicket(roomId, tableNumber);
    }

    @Override
    public void comprobacionStockArticuloCorrecta(int ticketlineIdProduct, String ticketlineIdSecondaryKey, double ticketLineQuantity) throws Exception {
        this.ticketWebservice.comprobacionStockArticuloCorrecta(ticketlineIdProduct, ticketlineIdSecondaryKey, ticketLineQuantity);
    }

    /**
     * Applies the card barcode and the new rate through the service, then refreshes in protected
     * mode. Existing lines keep their sent flag and only become modified, and lines the server
     * added are also marked modified.
     */
    @Override
    public boolean changeLoyaltyCard(Ticket ticket, String barcode, final TicketsCollection ticketsCollection, SaleRate newSale)
    throws Exception{
        
        Ticket updatedTicket =  ticketWebservice.changeLoyaltyCard(ticket.getId().getTableId().getRoomId(),
                                                     ticket.getId().getTableId().getTableNumber(),
                                                     ticket.getId().getClientId(),
                                                     barcode,
                                                     ticket,
                                                     newSale);

        refreshTicket(ticket, ticketsCollection, updatedTicket, true);
        
        return true;
        
    }

    /**
     * Replaces ticket with updatedTicket in the collection and forces the selected seller's id
     * onto the new header. It keeps the old seller description and recalculates the rate, then
     * marks lines by GUID according to proteger.
     */
    private void refreshTicket(Ticket ticket, final TicketsCollection ticketsCollection, Ticket updatedTicket, boolean proteger) throws Exception{
        
        // Read from the old ticket before the swap so that the description carries over to the
        // replacement.
        String descVendedor = ticket.getHeader().getSellerDescripcion();//meter la descripcion actual
        ticketsCollection.updateTicket(ticket, updatedTicket);
        updatedTicket.getHeader().withSellerId(selectedSeller.getSelectedSeller().getCodVendedor());//Forzamos seleccionar el vendedor actual
        updatedTicket.getHeader().setSellerDescripcion(descVendedor); // devolvemos el vendedor actual al que ya tenia
        updatedTicket.loadSaleRate();//Recalculamos los impuestos que ya venian en el devuelto
        
        //Las líneas que ya existían se marcan como modificadas; sin proteger, además como no enviadas
        for (TicketLine lineaDestino : ticket.getLineas()){//original
            for(TicketLine lineaNew : updatedTicket.getLineas()){ //actualizado
                // Lines are matched by GUID, ignoring case. A line present in both tickets is
                // marked modified, and without proteger it is also reset to unsent so the next
                // send transmits it again.
                if (lineaNew.getGuidLinea().equalsIgnoreCase(lineaDestino.getGuidLinea())) {
                    if (!proteger) {
                        lineaNew.setEnviada(false);
                    }
                    lineaNew.setModified(true);
                }
            }
        }
        // Verificar los que se han añadido en el actualizado y enviar también   
        if(proteger){
            // Protected mode only: an updated line whose GUID matches no original line is new from
            // the server. For example, with original lines A and B and updated lines A, B and C,
            // only C is caught here, because A and B were already marked by the first loop.
            for(TicketLine lineaNew : updatedTicket.getLineas()){ //actualizado
                boolean bTrobat = false;
                for (TicketLine lineaDestino : ticket.getLineas()){//original                
                    if (lineaNew.getGuidLinea().equalsIgnoreCase(lineaDestino.getGuidLinea())) {
                        bTrobat = true;
                    }
                }
                if (!bTrobat){
                    lineaNew.setModified(true);
                }
            }                
        }
    }
    
    @Override
    public void inventBeforeFirstSell() throws Exception {
         this.ticketWebservice.inventBeforeFirstSell();
    }

    @Override
    public boolean isSellSendedToCashDro(int roomId, int tableId, int clientId) throws Exception {
        return this.ticketWebservice.isSellSendedToCashDro(roomId,tableId,clientId);
    }

    /**
     * Sends pending lines or deletions first, then reprints the order, taking the ids from
     * ticket.getId() rather than from the header.
     */
    @Override
    public void reimprimirPedido(Ticket ticket) throws Exception {
        if(!(ticket.getLineas().size() > 0)) throw new Exception(Messages.messages.getString("OperacionNoAplicableSinLineas"));
                
        //1. Previamente hacer un sendTicket
        if(ticket.getNumLineasNoEnviadas() > 0 || ticket.getLineasToDelete().size() > 0)
        {
            this.ticketWebservice.sendTicket(ticket);
        }

        //2. Reimprimir pedido
        this.ticketWebservice.reimprimirPedido(ticket.getId().getTableId().getRoomId(), ticket.getId().getTableId().getTableNumber(),
                               ticket.getId().getClientId());
    }

    @Override
    public void iniciarGestionMinutosRetener(int roomId, int tableNumber, int clientId) throws Exception {
        this.ticketWebservice.iniciarGestionMinutosRetener(roomId, tableNumber, clientId);
}

    @Override
    public void pararGestionMinutosRetener(int roomId, int tableNumber, int clientId) throws Exception {
        this.ticketWebservice.pararGestionMinutosRetener(roomId, tableNumber, clientId);
    }

    /**
     * Marks every line as sent and unmodified in place and returns the same ticket instance.
     */
    @Override
    public Ticket setSendLines(Ticket ticket){
        // se devuelve el ticket con las líneas marcadas como enviadas y no modificadas.
        for (TicketLine tl: ticket.getLineas()){
            tl.setEnviada(true);
            tl.setModified(false);
        }
        return ticket;
    }
    
}
