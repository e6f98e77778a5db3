/*
 * Represents one of three numbered print options. Each option has an upper-case label read from
 * the Messages bundle. getOptions builds the full set of options 0 to 2, and getPrintOptions lists
 * two size labels from the same bundle.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.messages.Messages;

import java.util.ArrayList;

public class BaxiPrint extends BaseEntity{
	private static final long serialVersionUID = 7994758105611858964L;
	private String description;
	private int numOption;
	
	public BaxiPrint(){
		setNumOption(0);
		setDescripcion("");
	}
	
	public BaxiPrint(int numOption){
		setNumOption(numOption);
		// The label is resolved once here and stored for toString.
		String description = getDescriptionPrintOption(numOption);
		setDescripcion(description);
	}	
	
	public int getNumOption(){
		return numOption;
	}
	
	public void setNumOption(int numOption){
		this.numOption=numOption;
	}
	
	/**
	 * Looks the label up again from numOption on each call, so it can differ from the stored
	 * description that toString returns after setDescripcion.
	 */
	public String getDescription(){
		return getDescriptionPrintOption(numOption);
	}
	
	public void setDescripcion(String descripcion){
		this.description=descripcion;
	}
	
	@Override
	public String toString() {
		return description;
	}
	
	public String getDescriptionPrintOption(int option){
		String description = "";
		
		// Any option other than 0, 1 or 2 matches no case and keeps the empty string. For example,
		// option 5 yields "".
		switch (option) {
			case 0:
				description = Messages.messages.getString("BaxiImpresionFront");
				break;
			case 1:
				description = Messages.messages.getString("BaxiImpresionTef");
				break;
			case 2:
				description = Messages.messages.getString("BaxiImpresionAmbos");
				break;
		}
		
		// El literal debe ir en mayúsculas
		description = description.toUpperCase();
		
		return description;
	}
	
	/**
	 * Uses the instance only as a factory; the list always holds exactly three new objects,
	 * numbered 0, 1 and 2 in that order.
	 */
	public ArrayList<BaxiPrint> getOptions(){
		ArrayList<BaxiPrint> options = new ArrayList<BaxiPrint>();
		for (int i = 0; i < 3; i++) {
			options.add(new BaxiPrint(i));
		}
		return options;
	}
	
	/**
	 * Returns the compressed label first and the normal label second, so callers that use the
	 * index depend on this order.
	 */
	public ArrayList<String> getPrintOptions(){
		ArrayList<String> options = new ArrayList<String>();
		options.add(Messages.messages.getString("BaxiImpresionSizeComprimido"));
		options.add(Messages.messages.getString("BaxiImpresionSizeNormal"));
		return options;
	}
	
}
