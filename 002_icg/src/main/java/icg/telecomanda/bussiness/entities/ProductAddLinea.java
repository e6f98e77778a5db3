/*
 * Bundles a product, a ticket line, a unit count and an optional message so they travel together
 * as one value. The constructor sends each argument through its setter, and nothing is validated
 * or defaulted, so a null product, line or message is stored as given.
 */
package icg.telecomanda.bussiness.entities;

public class ProductAddLinea extends BaseEntity {

	private static final long serialVersionUID = -5059230779522866739L;

	private Product product;
	private TicketLine linea;
	/**
	 * Held as a double, so fractional counts are kept unchanged.
	 */
	private double uds;
	private boolean mostrarMensaje;
	private String mensaje;
	 
	public ProductAddLinea(Product p, TicketLine linea, double uds, boolean mostrarMensaje, String mensaje) {
		setProduct(p);
		setLinea(linea);
		setUds(uds);
		setMostrarMensaje(mostrarMensaje);
		setMensaje(mensaje);
	}

	public Product getProduct() { return product; }
	public void setProduct(Product product) { this.product = product; }

	public TicketLine getLinea() { return linea; }
	public void setLinea(TicketLine linea) { this.linea = linea; }

	public double getUds() { return uds; }
	public void setUds(double uds) { this.uds = uds;	}

	public boolean isMostrarMensaje() { return mostrarMensaje; }
	public void setMostrarMensaje(boolean mostrarMensaje) { this.mostrarMensaje = mostrarMensaje; }

	public String getMensaje() { return mensaje; }
	public void setMensaje(String mensaje) { this.mensaje = mensaje; }
}
