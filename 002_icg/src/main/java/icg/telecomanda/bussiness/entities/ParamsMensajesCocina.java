package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;

/**
 * Kitchen messages settings: the kitchen printers and the predefined messages.
 */
public class ParamsMensajesCocina extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private ArrayList<String> printerList = new ArrayList<String>();
	private ArrayList<String> messagesList = new ArrayList<String>();

	public ArrayList<String> getPrinterList() {
		return printerList;
	}

	public ArrayList<String> getMessagesList() {
		return messagesList;
	}
}
