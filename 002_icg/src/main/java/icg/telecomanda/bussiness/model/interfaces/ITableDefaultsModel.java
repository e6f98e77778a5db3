/*
 * Declares one call returning a TicketLine list for a room, a table and a sale rate, each given as
 * an int.
 */
package icg.telecomanda.bussiness.model.interfaces;

import com.google.inject.ImplementedBy;

import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.model.implementations.TableDefaultsModel;

import java.util.List;

/**
 * Guice falls back to TableDefaultsModel unless another binding is configured.
 */
@ImplementedBy(TableDefaultsModel.class)
public interface ITableDefaultsModel {
    List<TicketLine> getTableDefaultTickets(int room, int table, int saleRate) throws Exception;
}
