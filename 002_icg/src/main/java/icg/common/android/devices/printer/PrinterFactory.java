/*
 * Chooses the IPrinter implementation for a configured printer model by exact, case-sensitive
 * string match.
 */
package icg.common.android.devices.printer;

public class PrinterFactory {
	
	/**
	 * Only the COMERCIA models use port, and only COMERCIA INGENICO uses terminalCode; two names
	 * map to the Porti-SC30 class. An unknown name returns null, and a null name throws
	 * NullPointerException.
	 */
	public static IPrinter getPrinter(String ModelName, String PrinterAddress, int port, String terminalCode){
		IPrinter printer = null;
		if (ModelName.equals("PORTI-SC30") || ModelName.equals("PORTI-SC30/ZEBRA iMZ220")){
			printer = new ICGPrinterPortiSC30(PrinterAddress);
		}
		else if(ModelName.equals("BIXOLON")){
			printer = new ICGPrinterBixolon(PrinterAddress);
		}
		else if(ModelName.equals("BLUEBAMBOO")){
			printer = new ICGPrinterBlueBamboo(PrinterAddress);
		}
		else if(ModelName.equals("EPSON TM-P20")){
			printer = new ICGPrinterEpsonTMP20(PrinterAddress);
		}
		else if(ModelName.equals("AVPOS")){
			printer = new ICGPrinterAVPOS(PrinterAddress);
		}
		else if(ModelName.equals("WOOSIM R241")){
			printer = new ICGPrinterWoosimR241(PrinterAddress);
		}
		else if(ModelName.equals("COMERCIA")){
			printer =  new ICGPrinterComercia(port);
		}
		else if(ModelName.equals("COMERCIA INGENICO")){
			printer = new ICGPrinterComerciaAPPExterna(PrinterAddress, port, terminalCode);
		}
		else if(ModelName.equals("TONGLIANG 1008")){
			printer = new ICGPrinterTongLiang1008(PrinterAddress);
		}
		else if(ModelName.equals("EXTERNAL APK")){
			printer = new ICGPrinterExternalApk(PrinterAddress);
		}
		return printer;
	}
}
