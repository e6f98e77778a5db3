/*
 * Sale rate contract in which getSaleRate maps an int id to a SaleRate, and two other methods
 * return int ids, one with no argument and one from a Ticket.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.SaleRate;
import icg.telecomanda.bussiness.entities.Ticket;

public interface ISaleRateModel {

    SaleRate getSaleRate(int idTarifaVenta) throws ConnectionException;

    int getCurrentSaleRateId() throws Exception;

    int getTicketSaleRateId(Ticket ticket) throws Exception;
}
