/*
 * Holds the ticket being edited, creates refund lines for its items and looks up product
 * descriptions. setTicket must be called before abonarLinea, which appends the new line to that
 * ticket.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IProductDao;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.model.interfaces.ISellModel;

import java.util.Date;
import java.util.UUID;

public class SellModel extends BaseModel implements ISellModel {

    @Inject
    private IProductDao daoProduct;
    
    private Ticket ticket = null;       
    
    @Override
    public void setTicket(Ticket ticket)
    {
        this.ticket = ticket;
    }
    
    @Override
    public Ticket getTicket()
    {
        return this.ticket;
    }
    
    @Override
    public void abonarLinea(TicketLine linea, int motivo)
    {
        // The refund line starts as a copy of the original with a fresh GUID, and it stays linked
        // to the original through the original's GUID set below.
        TicketLine lineaAbono = linea.clone();
        lineaAbono.setGuidLinea(UUID.randomUUID().toString());
        
        // A refunded count of -999 is read as nothing refunded yet.
        if (linea.getUdsAbonadas() == -999)
            linea.setUdsAbonadas(0);
        
        // Only the part not yet refunded is returned. For example, 5 units with 2 refunded gives
        // 3, so the refund line gets -3 and the original's refunded count becomes 5. A second call
        // then finds 0 and adds nothing.
        double udsAbonar = Math.abs(linea.getUnits()) - Math.abs(linea.getUdsAbonadas());
                
        if (udsAbonar < 0)
            udsAbonar = 0;
        
        if (udsAbonar > 0) {
        
            if (linea.getUnits() > 0)  {       
                lineaAbono.setUnits(-udsAbonar, 1, 1);
                lineaAbono.abonar(-udsAbonar);
                linea.setUdsAbonadas(linea.getUdsAbonadas() + udsAbonar);
            }
            else {
                // For a negative original the signs flip: an original of -4 units gives a +4
                // refund line and a refunded count of -4.
                lineaAbono.setUnits(udsAbonar, 1, 1);
                lineaAbono.abonar(udsAbonar);
                linea.setUdsAbonadas(linea.getUdsAbonadas() - udsAbonar);
            }
            
            linea.setModified(true);
            lineaAbono.setEnviada(false); 
            lineaAbono.setSelected(false);
            lineaAbono.setServido(false);
            lineaAbono.setAbonoDe(linea);

            lineaAbono.setHora(new Date());

            lineaAbono.setImpreso(false);
            lineaAbono.setGuidLineaAbono(linea.getGuidLinea());

            // A reason of 0 or less keeps the value copied from the original.
            if (motivo > 0)
                lineaAbono.setMotivoDevolucion(motivo);

            ticket.getLineas().add(lineaAbono);

        }
    }

    @Override
    public String getProductDescription(int productId) {
                
        try {
            return daoProduct.getProductDescription(productId);
        } catch (ConnectionException ex) {
            // A connection failure gives an empty description.
            return "";
        }
    }
    
}
