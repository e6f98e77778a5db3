/*
 * Carries text to print together with two lists of receipt strings, one for the customer and one
 * for the merchant. The no-argument constructor starts with an empty string and two empty lists.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;

public class PrintParams extends BaseEntity{

	private static final long serialVersionUID = 7994758105611858964L;

	private String lineas;
	private ArrayList <String> comprobantesCliente;
	private ArrayList <String> comprobantesComercio;

	public PrintParams(){
		setLineas("");
		setComprobantesCliente(new ArrayList<String>());
		setComprobantesComercio(new ArrayList<String>());
	}

	/**
	 * Stores the arguments as given, including null. The lists are kept by reference rather than
	 * copied, so this object and the caller share them, and changes on either side show on both.
	 */
	public PrintParams(String l, ArrayList <String> cliente, ArrayList <String> comercio){
		setLineas(l);
		setComprobantesCliente(cliente);
		setComprobantesComercio(comercio);
	}

	public String getLineas() {
		return lineas;
	}

	public void setLineas(String lineas) {
		this.lineas = lineas;
	}

	public ArrayList <String> getComprobantesCliente() {
		return comprobantesCliente;
	}

	public void setComprobantesCliente(ArrayList <String> comprobantesCliente) {
		this.comprobantesCliente = comprobantesCliente;
	}

	public ArrayList <String> getComprobantesComercio() {
		return comprobantesComercio;
	}

	public void setComprobantesComercio(ArrayList <String> comprobantesComercio) {
		this.comprobantesComercio = comprobantesComercio;
	}
}
