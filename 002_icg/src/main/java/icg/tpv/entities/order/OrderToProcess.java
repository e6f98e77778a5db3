/*
 * Identifies an order to process by cloud id and document id, and decides from the printer value
 * whether and where it must be printed.
 */
package icg.tpv.entities.order;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class OrderToProcess {

   @Element(required=false)
   public long documentCloudId;
   
   @Element(required = false)
   public String documentId;
   
   @Element(required = false)
   private String printerIp; 
   
    public OrderToProcess() {
		
	}
   
   //////
   // properties
   /////
   
   public String getPrinterIp() {
	   // Null becomes an empty string, so the checks below never see null.
	   return (printerIp == null? "" : printerIp);
   }
   
   public void setPrinterIp(String printerIp) {
		this.printerIp = printerIp;
	}
   
   ///////
   ///  functions
   ///////
   
   public boolean mustPrintOrder() {
	   return (getPrinterIp().equals("1") || getPrinterIp().length()>1);
   }
   
   public boolean mustPrintInDefaultPrinter() {
	   // The single value "1" selects the default printer rather than a specific address.
	   return getPrinterIp().equals("1");
   }
}
