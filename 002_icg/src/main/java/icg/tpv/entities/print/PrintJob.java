/*
 * Holds one print job: its id, target printer, time, the raw bytes to print, its state, and a
 * printer IP and error text. All fields are public and carry no logic.
 */
package icg.tpv.entities.print;

import icg.tpv.entities.BaseEntity;

import java.util.Date;
import java.util.UUID;

public class PrintJob extends BaseEntity {
	private static final long serialVersionUID = 5125523493403984897L;

	/**
	 * Printer type codes: 0 default, 1 to 5 kitchen printers, -1 an external network printer.
	 */
	public static final int PRINTER_TYPE_DEFAULT = 0;
	public static final int PRINTER_TYPE_KITCHEN_1 = 1;
	public static final int PRINTER_TYPE_KITCHEN_2 = 2;
	public static final int PRINTER_TYPE_KITCHEN_3 = 3;
	public static final int PRINTER_TYPE_KITCHEN_4 = 4;
	public static final int PRINTER_TYPE_KITCHEN_5 = 5;
	
	public static final int PRINTER_TYPE_NETWORK_EXTERNAL = -1;
	
	/**
	 * state is a plain int, so it holds these codes only by convention.
	 */
	public static final int STATE_WAITING = 0;
	public static final int STATE_PRINTING = 1;
	public static final int STATE_ERROR = 2;
	
    public UUID printJobId;
    public int printerId;
    public Date jobTime;	
    public byte []  rowData;
    public int state;
    public String printerIp;
    public String errorMessage;
}
