/*
 * Holds the input for a taxfree request as plain strings: a product list plus holder country, RTS
 * identifier, merchant, terminal, amount and currency. The five-argument constructor delegates to
 * the seven-argument one, passing empty strings for paisTitular and identificadorRTS. toString
 * lists each product on its own line.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Utils.RedCLSTaxfreeProduct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Datos enviados al servicio Taxfree 
 */
public class RedCLSTaxfreeData {
    /**
     * The initial empty list is always replaced by the constructor argument, so this field holds
     * the very list the caller passed, and later changes to that list show here.
     */
    List<RedCLSTaxfreeProduct> products= new ArrayList<RedCLSTaxfreeProduct>();


    String paisTitular;
    String identificadorRTS;
    String comercio;
    String terminal;
    String importe;
    String moneda;

    public RedCLSTaxfreeData(List<RedCLSTaxfreeProduct> products, String comercio, String terminal, String importe, String moneda) {
    	// Both constructors end in the seven-argument one, so paisTitular and identificadorRTS are
    	// "" rather than null when omitted.
    	this(products,"","",comercio,terminal,importe,moneda);
    }

    public RedCLSTaxfreeData(List<RedCLSTaxfreeProduct> products, String paisTitular, String identificadorRTS, String comercio, String terminal, String importe, String moneda) {
        this.products = products;
        this.paisTitular = paisTitular;
        this.identificadorRTS = identificadorRTS;
        this.comercio = comercio;
        this.terminal = terminal;
        this.importe = importe;
        this.moneda = moneda;
    }
    /**
     * Appends each product's toString followed by "\n", so two products yield two lines. A null
     * products list makes this method, and therefore toString, throw NullPointerException.
     */
    private String productsToString(){
    	Iterator<RedCLSTaxfreeProduct> iter = products.iterator();
    	String prods= "";
    	while (iter.hasNext())
    		prods = prods + iter.next().toString()+"\n";
    	return prods;
    }
	public String getComercio() {
		return comercio;
	}

	public String getIdentificadorRTS() {
		return identificadorRTS;
	}

	public String getImporte() {
		return importe;
	}

	public String getMoneda() {
		return moneda;
	}

	public String getPaisTitular() {
		return paisTitular;
	}

	/**
	 * Returns the stored list itself, so edits by the caller change this object.
	 */
	public List<RedCLSTaxfreeProduct> getProducts() {
		return products;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setComercio(String comercio) {
		this.comercio = comercio;
	}

	public void setIdentificadorRTS(String identificadorRTS) {
		this.identificadorRTS = identificadorRTS;
	}

	public void setImporte(String importe) {
		this.importe = importe;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public void setPaisTitular(String paisTitular) {
		this.paisTitular = paisTitular;
	}

	public void setProducts(List<RedCLSTaxfreeProduct> products) {
		this.products = products;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}
	@Override
	public String toString() {
		return "RedCLSTaxfreeData{" +
				"products=" + productsToString() +
				", paisTitular='" + paisTitular + '\'' +
				", identificadorRTS='" + identificadorRTS + '\'' +
				", comercio='" + comercio + '\'' +
				", terminal='" + terminal + '\'' +
				", importe='" + importe + '\'' +
				", moneda='" + moneda + '\'' +
				'}';
	}
}
