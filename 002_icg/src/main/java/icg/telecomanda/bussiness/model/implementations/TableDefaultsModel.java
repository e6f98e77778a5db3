/*
 * Builds the starting ticket lines for a table. It reads the table's default lines, lets the
 * current turn adjust them, then resolves each product at the current sale rate and turns it into
 * a ticket line whose units are scaled by the guest count. Products that cannot be found are
 * dropped, and lines that end with zero or negative units are skipped.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IProductDao;
import icg.telecomanda.bussiness.dao.interfaces.ITicketDefaultsDao;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TicketDefaultLine;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.model.interfaces.ISaleRateModel;
import icg.telecomanda.bussiness.model.interfaces.ITableDefaultsModel;
import icg.telecomanda.bussiness.model.interfaces.ITurnsModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TableDefaultsModel implements ITableDefaultsModel
{
    @Inject
    private ITicketDefaultsDao ticketDefaultsDao;
    @Inject
    private ITurnsModel turnsModel;
    @Inject
    private IProductDao productDao;
    @Inject
    private ISaleRateModel saleRateModel;


    @Override
    public List<TicketLine> getTableDefaultTickets(int roomId, int tableNumber, int guestCount) throws Exception
    {
        //get the default products from database
        List<TicketDefaultLine> defaultLines = ticketDefaultsDao.getTableDefaultLines(roomId, tableNumber);

        int turnId = turnsModel.getCurrentTurnId();

        // A turn id of -1 means there is no current turn, so the turns model is not consulted.
        if (turnId != -1)
            turnsModel.loadPerTurnTicketDefaults(turnId, defaultLines);

        //create a ticketLine collection
        List<TicketLine> ticketLines = new ArrayList<TicketLine>(defaultLines.size());


        int saleRateId = saleRateModel.getCurrentSaleRateId();

        //build a ticket line for each default product
        for (TicketDefaultLine defaultLine : defaultLines)
        {
            // Each product is looked up at the sale rate read once before the loop.
            Product product = productDao.getProduct(defaultLine.getProductId(), saleRateId);

            //skip products that can no longer be found
            if (product == null)
                continue;

            float units = defaultLine.getUnits();

            // For example, 1 unit per guest with 4 guests gives 4 units; a guest count of 0 gives
            // 0, so the line is then skipped.
            if (defaultLine.isPerGuest())
                units = units * guestCount;

            if (units > 0)
            {
                // Each line is stamped with the current time and takes its order from the product.
                TicketLine line = new TicketLine().withProduct(product).withUnits(units).withHora(new Date());
                line.setOrden(product.getOrden());
                ticketLines.add(line);
            }
        }

        return ticketLines;
    }
}
