/*
 * Prepares a ticket for subtotal and prints text on the terminal's local printer. PreSubtotal
 * returns 0 to go ahead, or a negative code for a case that blocks the subtotal. printTicket hands
 * the device the listener stored by setPrinterListener, so that setter must run first for printer
 * callbacks to arrive.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.android.devices.printer.ICGPrinterAVPOS;
import icg.common.android.devices.printer.ICGPrinterComercia;
import icg.common.android.devices.printer.ICGPrinterComerciaAPPExterna;
import icg.common.android.devices.printer.ICGPrinterExternalApk;
import icg.common.android.devices.printer.ICGPrinterTongLiang1008;
import icg.common.android.devices.printer.OnPrinterListener;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.model.interfaces.ITicketsModel;
import icg.telecomanda.bussiness.model.interfaces.IValidateTicketOperations;

public class ValidateTicketOperations extends BaseModel implements IValidateTicketOperations {

    @Inject
    private TelecomandaConfig config;

    @Inject
    private ITicketsModel ticketsModel;

    /**
     * Null until setPrinterListener is called, and passed to the device as it is.
     */
    private OnPrinterListener printerListener;

    @Override
    public int PreSubtotal(Ticket ticket, PrintDesign printDesign) throws Exception {
        // -3 means the ticket has no lines.
        if(ticket.getLineas().size() == 0) return -3;
        if(!config.getTerminalTypeSettings().isRequestDocumentDesignWhenMakeSubtotal() && !config.getTerminalTypeSettings().isPrintDesignDecidesDocumentTypeToGenerate()) return 0;
        // When design requests are enabled, a null design returns -2.
        if((config.getTerminalTypeSettings().isRequestDocumentDesignWhenMakeSubtotal() || config.getTerminalTypeSettings().isPrintDesignDecidesDocumentTypeToGenerate()) && printDesign == null) return -2;
        
        // A design of document type 1 that decides the document type, on a ticket with no client
        // id (0 or less), needs a customer. The method returns -1 when the settings force the user
        // to choose one. Otherwise it sets the configured default bill customer on the server
        // minute. Every other case ends with 0.
        if (printDesign != null && printDesign.getTipoDocumento() == 1 && config.getTerminalTypeSettings().isPrintDesignDecidesDocumentTypeToGenerate() && ticket.getHeader().getId().getClientId() <= 0){
            if(config.getTerminalTypeSettings().isForBillsForceCustomerToSelect()) return -1;
            else {
                // Sin cliente: se asigna el cliente por defecto para facturas
                Customer newDefaultCustomer = new Customer();
                newDefaultCustomer.setId(config.getTerminalTypeSettings().getDefaultClientIdBillsWithoutClient());
                ticketsModel.changeCustomer(ticket, newDefaultCustomer);
            }
        }else return 0;
        return 0;
    }
    
    @Override
    public void printTicket(String printingString) throws Exception {
       
        // An empty string, compared ignoring case, prints nothing.
        if(printingString.equalsIgnoreCase(""))
            return;

        // Prints only on a local printer that has a device; remote printers are skipped without
        // error.
        if (!config.getPrinter().isIsRemota() && config.getPrinter().getDevice() != null) {
            // When logo printing is on, the device's logo sequence is put in front of the text.
            if (config.getPrinter().isIsPrintLogo())
                printingString= config.getPrinter().getDevice().getSeqLogo()+ printingString;

            // Only these device classes receive the listener; other devices print without it.
            if (config.getPrinter().getDevice() instanceof ICGPrinterAVPOS ||
                config.getPrinter().getDevice() instanceof ICGPrinterComercia ||
                config.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna ||
                config.getPrinter().getDevice() instanceof ICGPrinterTongLiang1008 ||
                config.getPrinter().getDevice() instanceof ICGPrinterExternalApk ){
                config.getPrinter().getDevice().setOnPrinterListener(printerListener);
            }
            // Passes the configured company logo, as Base64, along with the text.
            config.getPrinter().getDevice().Print(printingString, true, config.getLogoEmpresaBase64());
        }
    }

    @Override
    public void setPrinterListener(OnPrinterListener listener) {
        printerListener = listener;
    }
    
}
