/*
 * Holds the selected printer setup: whether it is remote, its model, an address string, the
 * IPrinter device object and whether to print a logo. getPrinterName, getModelByName and
 * getPrintersList share one fixed set of display names, so a name picked from the list maps back
 * to its enum value. Adding a model means updating all three together.
 */
package icg.telecomanda.bussiness.entities;

import icg.common.android.devices.printer.IPrinter;

import java.util.ArrayList;

public class PrinterConfig extends BaseEntity {

	private static final long serialVersionUID = -283482519416839447L;

	/**
	 * None has no display name. It is the default model and the result for unrecognised names.
	 */
	public enum TModelPrinter{
		None,
		PortiSC30,
		Bixolon,
		BlueBamboo,
		EpsonTMP20,
		AVPOS,
		WoosimR241,
		Comercia,
		ComerciaAppExterna,
		TongLiang1008,
		ExternalApk
	}

	private boolean IsRemota;
	private TModelPrinter Model;		// Indicates the printer model (see: TModelPrinter).
	private String Address;
	private IPrinter Device;
	private boolean IsPrintLogo;

	public PrinterConfig() {
		// A new configuration is remote, has model None and an empty address, holds no device and
		// does not print a logo.
		setIsRemota(true);
		setModel(TModelPrinter.None);
		setAddress("");
		setDevice(null);
		setPrintLogo(false);
	}


	/**
	 * Maps a model to its display name and returns an empty string for None. The model must not be
	 * null, because a switch on a null enum throws NullPointerException.
	 */
	public String getPrinterName(TModelPrinter model)
	{
		String printerName = "";

		switch(model)
		{
			case PortiSC30:
				printerName = "PORTI-SC30/ZEBRA iMZ220";
				break;

			case Bixolon:
				printerName = "BIXOLON";
				break;

			case BlueBamboo:
				printerName = "BLUEBAMBOO";
				break;

			case EpsonTMP20:
				printerName = "EPSON TM-P20";
				break;

			case AVPOS:
				printerName = "AVPOS";
				break;

			case WoosimR241:
				printerName = "WOOSIM R241";
				break;

			case Comercia:
				printerName = "COMERCIA";
				break;

			case ComerciaAppExterna:
				printerName = "COMERCIA INGENICO";
				break;

			case TongLiang1008:
				printerName = "TONGLIANG 1008";
				break;

			case ExternalApk:
				printerName = "EXTERNAL APK";
		}

		return printerName;
	}

	/**
	 * Reverses getPrinterName with a case-insensitive match, so any casing of a listed name gives
	 * the same model. An unmatched name returns None, and a null name throws NullPointerException.
	 */
	public TModelPrinter getModelByName(String printerName)
	{
		TModelPrinter model = TModelPrinter.None;

		if(printerName.equalsIgnoreCase("PORTI-SC30/ZEBRA iMZ220"))
			model = TModelPrinter.PortiSC30;
		else if(printerName.equalsIgnoreCase("BIXOLON"))
			model = TModelPrinter.Bixolon;
		else if(printerName.equalsIgnoreCase("BLUEBAMBOO"))
			model = TModelPrinter.BlueBamboo;
		else if(printerName.equalsIgnoreCase("EPSON TM-P20"))
			model = TModelPrinter.EpsonTMP20;
		else if(printerName.equalsIgnoreCase("AVPOS"))
			model = TModelPrinter.AVPOS;
		else if(printerName.equalsIgnoreCase("WOOSIM R241"))
			model = TModelPrinter.WoosimR241;
		else if(printerName.equalsIgnoreCase("COMERCIA"))
			model = TModelPrinter.Comercia;
		else if(printerName.equalsIgnoreCase("COMERCIA INGENICO"))
			model = TModelPrinter.ComerciaAppExterna;
		else if(printerName.equalsIgnoreCase("TONGLIANG 1008"))
			model = TModelPrinter.TongLiang1008;
		else if(printerName.equalsIgnoreCase("EXTERNAL APK"))
			model = TModelPrinter.ExternalApk;

		return model;
	}

	/**
	 * Builds a new list on every call, in enum declaration order and without None, so callers can
	 * modify the result without affecting later calls.
	 */
	public ArrayList<String> getPrintersList()
	{
		ArrayList<String> printers = new ArrayList<String>();

		printers.add("PORTI-SC30/ZEBRA iMZ220");
		printers.add("BIXOLON");
		printers.add("BLUEBAMBOO");
		printers.add("EPSON TM-P20");
		printers.add("AVPOS");
		printers.add("WOOSIM R241");
		printers.add("COMERCIA");
		printers.add("COMERCIA INGENICO");
		printers.add("TONGLIANG 1008");
		printers.add("EXTERNAL APK");

		return printers;
	}

	public boolean isIsRemota() { return IsRemota; }

	public void setIsRemota(boolean value) { IsRemota = value; }

	public TModelPrinter getModel() { return Model; }

	public void setModel(TModelPrinter value) { Model = value; }

	public void setAddress(String address) { Address = address; }

	public String getAddress() {  return Address; }

	public IPrinter getDevice() { return Device; }

    public void setDevice (IPrinter value) { Device = value; }

	public boolean isIsPrintLogo() { return IsPrintLogo; }

	public void setPrintLogo(boolean printLogo) { IsPrintLogo = printLogo; }
}
