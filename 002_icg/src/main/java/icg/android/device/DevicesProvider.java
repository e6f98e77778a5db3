/*
 * Keeps one process-wide, static set of point-of-sale device settings and live device objects:
 * printer, labels printer, customer display, cash drawer, barcode scanner, card reader and scale.
 * Each device has an instantiate call that stores its settings, adjusting model or connection code
 * for the hardware HWDetector reports, and a get or instantiate call that closes the previous
 * instance and builds a new one through the matching generator. On POWA_POS hardware some devices
 * are configured and fetched through the external devices provider, which must be set beforehand.
 * For some models GpioControl or Ioctl calls switch hardware lines on, and closeDevices releases
 * every open device.
 */
package icg.android.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android_serialport_api.GpioControl;

import com.ctrl.gpio.Ioctl;

import icg.android.device.barcodescanner.BarCodeScannerGenerator;
import icg.android.device.cardreader.CardReaderGenerator;
import icg.android.device.cashdrawer.CashDrawerGenerator;
import icg.android.device.display.DisplayGenerator;
import icg.android.device.labels.printer.LabelsPrinterGenerator;
import icg.android.device.printer.PrinterGenerator;
import icg.android.device.scale.ScaleGenerator;
import icg.android.external.plugin.provider.IExternalDevicesProvider;
import icg.android.hwdetection.HWDetector;
import icg.android.hwdetection.HWDetector.POSHardware;
import icg.devices.cardreader.ICardReader;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.connections.DeviceException;
import icg.devices.display.IDisplay;
import icg.devices.labels.printers.ILabelsPrinter;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.scale.Scale;
import icg.devices.scanners.IBarCodeScanner;
import icg.devices.utils.ResourceGetter.CardReader;
import icg.devices.utils.ResourceGetter.CashDrawer;
import icg.devices.utils.ResourceGetter.Display;
import icg.devices.utils.ResourceGetter.Printer;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.LabelsPrinterDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.devices.ScannerDevice;

/**
 * Holds only static members and is declared abstract, so callers use the class directly and never
 * create an instance.
 */
public abstract class DevicesProvider {
   
   private static PrinterDevice printerDev;
   private static PrinterManager printer;
   /**
    * The printer and the display share this locale: whichever of instantiatePrinter or
    * instantiateDisplay runs last sets the value both getPrinter and getDisplay use.
    */
   private static Locale locale;
   
   private static LabelsPrinterDevice labelsPrinterDev;
   private static ILabelsPrinter labelsPrinter;
   private static DisplayDevice displayDev;
   private static IDisplay display;
   private static CashDrawerDevice cashDrawerDev;
   private static ICashDrawer cashDrawer;
   private static IBarCodeScanner scanner;
   private static ICardReader cardReader;
   private static CardReaderDevice cardReaderDev;
   private static Scale scale;
   /**
    * Every POWA_POS branch calls into this without a null check, so setExternalDevicesProvider
    * must run before any of them.
    */
   private static IExternalDevicesProvider externalDevicesProvider;
   private static ScannerDevice scannerDevice;
   
   /**
    * Set to true by instantiatePrinter and not set back to false anywhere in this class, even by
    * closeDevices.
    */
   private static boolean isPrinterInitialized = false;
   
   public static void setExternalDevicesProvider(IExternalDevicesProvider externalDevicesProvider) {
       DevicesProvider.externalDevicesProvider = externalDevicesProvider;
   }
   
   /**
    * Throws NullPointerException if setExternalDevicesProvider has not been called first.
    */
   public static void initializeExternalDevicesProvider(Activity context, Intent resultIntent) {
       externalDevicesProvider.initialize(context, resultIntent);
   }
   
   //printer
   public static boolean isPrinterInitialized() {
	   return isPrinterInitialized;
   }
   
   /**
    * The flag is raised even when printerDevice is null, so it records only that the call
    * happened.
    */
   public static void instantiatePrinter(PrinterDevice printerDevice, Locale locale) {
	      isPrinterInitialized = true;
	      DevicesProvider.printerDev = printerDevice;
	      DevicesProvider.locale = locale;
	      // At most one branch runs: POWA_POS with the POWAPOS model goes to the external
	      // provider, the JePower model switches its GPIO line, and HioPos_T508A_Q uses Ioctl and
	      // then GPIO.
	      if(HWDetector.getKindOfHardware() == POSHardware.POWA_POS && printerDev != null && printerDev.getModel().equals(Printer.POWAPOS.getName()))
	    	  externalDevicesProvider.setPrinterConfiguration(printerDevice, locale);
	      else if (printerDev != null && printerDev.getModel().equals(Printer.JePower.name())) {
	    	  GpioControl.activate("PRINTER_CTL ", true); 
			  GpioControl.convertPrinter();
	      } else if (printerDev != null && printerDev.getModel().equals(Printer.HioPos_T508A_Q.name())) {
	    	  // A LinkageError from Ioctl is swallowed so GpioControl.activatePrinter still runs.
	    	  try { Ioctl.convertPrinter(); } catch(LinkageError e) { }
		      GpioControl.activatePrinter();
	      }
   }
   
   /**
    * Each call closes the previous printer, waits 50 ms and builds a new one from the settings
    * stored by instantiatePrinter; a DeviceException or interrupt during that close is ignored.
    */
   public static PrinterManager getPrinter(Context context) {
      
      try {
          if(printer != null)
              printer.close();
          Thread.sleep(50);
      }
      catch(DeviceException ex) {}
      catch(InterruptedException ex){}
      
      // Casio uses connection type 10 instead of 4.
     if(HWDetector.getKindOfHardware() == POSHardware.POWA_POS && printerDev != null && printerDev.getModel().equals(Printer.POWAPOS.getName())){
    	 // Overwrites the stored device's column count, so the setting remains 48 after this call.
    	 printerDev.numCols = 48;
         printer = externalDevicesProvider.getPrinter(context);
         return printer;
     } else {
    	 // Converts the stored connection code to suit the hardware, for example 4 becomes 10 on
    	 // CASIO and 10 becomes 4 on any other hardware; the change persists in printerDev.
    	 if(printerDev != null && printerDev.connection == 4 && HWDetector.getKindOfHardware() == HWDetector.POSHardware.CASIO) {
    		 printerDev.connection = 10;
    	 } else if(printerDev != null && printerDev.connection == 10 && HWDetector.getKindOfHardware() != HWDetector.POSHardware.CASIO) {
    		 printerDev.connection = 4;
    	 }
	      printer = PrinterGenerator.generatePrinter(printerDev, locale, context);
	      return printer;
     }
   }
   
   //Labels Printer
   public static void instantiateLabelsPrinter(LabelsPrinterDevice labelsPrinterDev) {
      DevicesProvider.labelsPrinterDev = labelsPrinterDev;
   }
   
   /**
    * Closes any previous labels printer, ignoring a DeviceException, and always generates a new
    * one from the stored settings.
    */
   public static ILabelsPrinter getLabelsPrinter(Activity context) {
       try {
           if(labelsPrinter != null)
        	   labelsPrinter.close();

      }
      catch(DeviceException ex) {}

      labelsPrinter = LabelsPrinterGenerator.generateILabelsPrinter(labelsPrinterDev, context);
      return labelsPrinter;
   }
   
   public static LabelsPrinterDevice getLabelsPrinterDev() {
      // A device whose model is the empty string counts as not configured and yields null.
      return labelsPrinterDev != null && labelsPrinterDev.getModel().isEmpty() ? null : labelsPrinterDev;
   }
   
   //Display
   public static void instantiateDisplay(DisplayDevice dispDev, Locale locale) {
	  displayDev = dispDev;
      DevicesProvider.locale = locale;
      // Only the first matching rule in this chain applies, so a display changed here is not
      // converted again by a later branch.
      if (displayDev != null && dispDev.connection == 4 && dispDev.comPort != null && dispDev.comPort.equals("/dev/ttyACM0") && HWDetector.getKindOfHardware() == HWDetector.POSHardware.JEPOWER) {
    	  displayDev.setModel(Display.HioPos.name());
      } else if (displayDev != null && dispDev.connection == 5 && HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_14) {
    	  displayDev.setModel(Display.ESCPOS.name());
    	  displayDev.connection = 4;
    	  displayDev.comPort = "/dev/ttyACM0";
    	  displayDev.comBauds = 9600;
      } else if(displayDev != null && displayDev.connection == 4 && HWDetector.getKindOfHardware() == HWDetector.POSHardware.CASIO) {
		  displayDev.connection = 10;
      } else if(displayDev != null && displayDev.connection == 10 && HWDetector.getKindOfHardware() != HWDetector.POSHardware.CASIO) {
		  displayDev.connection = 4;
      }
      // Reads the model after the rewrites above, so a JEPOWER display just set to HioPos also
      // switches its LED line on here.
      if (dispDev != null && dispDev.getModel().equals(Display.HioPos.name())) {
          GpioControl.activate("LED_CTL ", true);
          GpioControl.convertLed();
      } else if (dispDev != null && dispDev.getModel().equals(Display.HioPos_T508A_Q.name())) {
    	  try { Ioctl.convertLed(); } catch(LinkageError e) { }
          GpioControl.activate("LED_CTL ", true);
      }
   }
   
   /**
    * Closes the previous display, switches the LED line on again for HioPos models, then builds a
    * new display with the shared locale.
    */
   public static IDisplay getDisplay() {
      if(display != null)
         display.close();
      
      if (displayDev != null && displayDev.getModel().equals(Display.HioPos.name())) {
    	  GpioControl.activate("LED_CTL ", true);
          GpioControl.convertLed();
      } else if (displayDev != null && displayDev.getModel().equals(Display.HioPos_T508A_Q.name())) {
    	  try { Ioctl.convertLed(); } catch(LinkageError e) { }
          GpioControl.activate("LED_CTL ", true);
      }
      
      // With no display device configured, the previous display is closed and null is
      // returned.
      if(displayDev != null)
    	  display = DisplayGenerator.generateDisplay(displayDev, locale);
      else
    	  display = null;

      return display;
   }

   //CashDrawer
   public static void instantiateCashdrawer(CashDrawerDevice cashDrawerDevice) {
	    
      // The argument is read without a null check, so a null device throws NullPointerException on
      // the next line.
      DevicesProvider.cashDrawerDev = cashDrawerDevice;
      
      // Connection code 7 takes the model from the detected hardware; other hardware kinds leave
      // the stored model unchanged.
      if(cashDrawerDev.connection == 7)
	   	  switch(HWDetector.getKindOfHardware()) {
	   		case JEPOWER: 
	       		cashDrawerDev.setModel(CashDrawer.JePower.name());
	   			break;
	   		case HIOPOS_14:
	   			cashDrawerDev.setModel(CashDrawer.HioPos_14.name());				
	   			break;
	   		case CASIO:
	   		    cashDrawerDev.setModel(CashDrawer.CASIO.name());				
	   			break;
	   		case POWA_POS:
	   		    cashDrawerDev.setModel(CashDrawer.POWAPOS.name());				
	   			break;
	   		case ROCKCHIP:
	   		    cashDrawerDev.setModel(CashDrawer.ROCKCHIP.name());				
	   			break;
	      }
      // On POWA_POS the settings go to the external provider whatever the connection code.
      if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.POWA_POS){
          externalDevicesProvider.setCashdrawerConfiguration(cashDrawerDevice);
      }
   }
   
   public static ICashDrawer getCashDrawer(Activity context) {
     
      if(cashDrawer != null) {
          cashDrawer.close();
      }
      
      // Only a POWA_POS drawer with connection 7 comes from the external provider; any other case,
      // including a null device, goes to CashDrawerGenerator.
      if(HWDetector.getKindOfHardware() == POSHardware.POWA_POS && cashDrawerDev != null && cashDrawerDev.connection == 7){
          cashDrawer = externalDevicesProvider.getCashDrawer();
      } else{
          cashDrawer = CashDrawerGenerator.generateCashDrawer(context, cashDrawerDev);
      }
      return cashDrawer;
   }
   
   public static CashDrawerDevice getCashDrawerDevice() {
      return cashDrawerDev;
   }
   
   //Scanner
   public static void instantiateScanner(ScannerDevice scannerDevice) {
      // The scanner is built here rather than in getScanner, so getScanner returns the object made
      // by the last call to this method.
      DevicesProvider.scannerDevice = scannerDevice;
      // For POWA_POS with connection 7, 3 or 9, the settings go to the external provider and the
      // locally held scanner is left as it was.
      if(HWDetector.getKindOfHardware() == POSHardware.POWA_POS && scannerDevice != null && (
              scannerDevice.connection == 7 ||
              scannerDevice.connection == 3 || 
              scannerDevice.connection == 9)){
          externalDevicesProvider.setScannerConfiguration(scannerDevice);
      } else{
	      if(scanner != null)
	    	  scanner.close();
	      if (scannerDevice != null)
	    	  scanner = BarCodeScannerGenerator.getScanner(scannerDevice);
	      else
	    	  scanner = null;
      }
   }
   
   public static IBarCodeScanner getScanner() {
      
      // Must use the same condition as instantiateScanner so the scanner comes from the side that
      // was configured.
      if(HWDetector.getKindOfHardware() == POSHardware.POWA_POS && scannerDevice != null && (
              scannerDevice.connection == 7 ||
              scannerDevice.connection == 3 || 
              scannerDevice.connection == 9)){
          return externalDevicesProvider.getScanner();
      } else{
      	return scanner;
      }
   }
   
   //Cardreader
   public static void instantiateCardReader(CardReaderDevice cardReaderDev) {
      // Releases the previous reader's resources and waits 100 ms before a new reader is
      // generated.
      DevicesProvider.cardReaderDev = cardReaderDev;
      if (cardReader != null){
    	  cardReader.closeResources();
    	  try {
    	     Thread.sleep(100);
    	  }
    	  catch(InterruptedException e) {
    	     // Nothing to do.
    	  }
      }
   	  // Connection code 7 on hardware other than JEPOWER or HIOPOS_14 gets an empty model.
   	  if(cardReaderDev != null && cardReaderDev.connection == 7)
	   	  switch(HWDetector.getKindOfHardware()) {
	   		case JEPOWER: 
	   			cardReaderDev.setModel(CardReader.JePower.name());
	   			break;
	   		case HIOPOS_14:
	   			cardReaderDev.setModel(CardReader.HioPos_14.name());
	   			break;
	   		default:
	   			cardReaderDev.setModel("");
	   	  }

      // Called even when cardReaderDev is null; the result is held until the next instantiate or
      // closeDevices.
      cardReader = CardReaderGenerator.generateCardReader(cardReaderDev);
   }
   
   public static ICardReader getCardReader() {
      ICardReader cardReaderToReturn;
      
   	  // Returns null whenever no device settings are stored, even if a reader object is still
   	  // held.
   	  if (cardReaderDev == null)
   		  cardReaderToReturn = null;
   	  else {
	      // For HioPos_T508A_Q the magnetic card line is switched on each time the reader is
	      // fetched; a LinkageError is ignored.
	      if (cardReaderDev.getModel().equals(CardReader.HioPos_T508A_Q.name())) {
	    	  try { Ioctl.convertMagcard(); } catch(LinkageError e) {}
	      }
	      cardReaderToReturn = cardReader;
   	  }
      return cardReaderToReturn;
   }

   //scale
   public static void instantiateScale(ScaleDevice scaleDevice) {
      // The scale is built here, with a flag saying whether the hardware is CASIO, and getScale
      // returns it unchanged.
      if(scale != null)
         scale.close();
      if(scaleDevice != null)
    	  scale = ScaleGenerator.getScale(scaleDevice, HWDetector.getKindOfHardware() == HWDetector.POSHardware.CASIO);
      else
    	  scale = null;
   }

   public static Scale getScale() {
      return scale;
   }
   
   public static void closeDevices() {
   	  // A device whose close throws DeviceException keeps its reference; the remaining devices
   	  // are still closed.
   	  try {
	      // The nested finally blocks let a DeviceException from the printer or labels printer
	      // still reach the remaining steps before the outer catch prints it.
	      try {
	      if(printer != null) {
	    	  printer.close();
	    	  printer = null;
	      }
	      } finally {
	      try {
	      if(labelsPrinter != null) {
	    	  labelsPrinter.close();
	    	  labelsPrinter = null;
	      }
	      } finally {
	      if(display != null) {
	      	 display.close();
	      	 display = null;
	      }
	      if(cashDrawer != null) {
	         cashDrawer.close();
	         cashDrawer = null;
	      }
	      if(scanner != null){
	    	  scanner.close();
	    	  scanner = null;
	      }
	      if(cardReader != null) {
	          cardReader.closeResources();
	          cardReader = null;
	      }
	      
	      // Switches off the GPIO lines only for the JePower printer and the HioPos display; other
	      // models keep theirs as they are.
	      if (printerDev != null && printerDev.getModel().equals(Printer.JePower.name())) {
	    	  GpioControl.activate("PRINTER_CTL ", false); 
	      }
	      
	      if (displayDev != null && displayDev.getModel().equals(Display.HioPos.name())) {
	          GpioControl.activate("LED_CTL ", false);
	      }
	      
	      // Needs the external devices provider to be set when running on POWA_POS hardware.
	      if(HWDetector.getKindOfHardware() == POSHardware.POWA_POS){
	    	  externalDevicesProvider.closeAllResources();
	      }
	      }
	      }
	      
   	  }catch(DeviceException e) {
   	      e.printStackTrace();
   	  }   	  
   }
}
