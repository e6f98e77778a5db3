/*
 * Ticket contract in which PreSubtotal takes a Ticket and a PrintDesign and returns an int,
 * printTicket takes a text string, and an OnPrinterListener is set through a separate method.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.android.devices.printer.OnPrinterListener;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.Ticket;

public interface IValidateTicketOperations extends IBaseModel {

    int PreSubtotal(Ticket t, PrintDesign printDesign) throws Exception;

    void setPrinterListener(OnPrinterListener printListener);

    void printTicket(String text) throws Exception;
}
