/*
 * Pairs a product with a quantity and a request GUID and renders them as an XML fragment. The
 * product and ticket-line objects are created with the instance and then kept. The setters fill
 * those same objects through their copy methods instead of storing the caller's objects.
 */
package icg.telecomanda.bussiness.entities;

public class LineControlUnidades  extends BaseEntity
{
	private static final long serialVersionUID = 2783207977394947387L;
	
	private double unidades;
	private String guidPeticion;
	
	private Product product = new Product();
	private TicketLine lineaTicket = new TicketLine();
	
	public LineControlUnidades(Product product, double unidad, String guidPeticion)
	{
		setProduct(product);
		setUnidades(unidad);
		setGuidPeticion(guidPeticion);
	}

	public Product getProduct() 
	{
		return product;
	}

	public void setProduct(Product product) 
	{
		this.product.Clone(product);
	}

	public TicketLine getLineaTicket()
	{
		return lineaTicket;
	}

	/**
	 * Keeps this instance's own TicketLine object and passes it to the argument's clone method, so
	 * the caller's line object is never stored here.
	 */
	public void setLineaTicket(TicketLine lineaTicket)
	{
		lineaTicket.clone(this.lineaTicket);
	}

	public double getUnidades() 
	{
		return unidades;
	}

	public void setUnidades(double unidades) 
	{
		this.unidades = unidades;
	}

	public String getGuidPeticion() 
	{
		return guidPeticion;
	}

	public void setGuidPeticion(String guidPeticion) 
	{
		this.guidPeticion = guidPeticion;
	}
	
	/**
	 * Copies product, units and GUID into the given line; the ticket line is not copied.
	 */
	public void clone(LineControlUnidades line)
	{
		line.product.Clone(product);
		line.unidades = unidades;
		line.guidPeticion = guidPeticion;
	}
	
	/**
	 * Example: product id 12, units 2 and GUID g give
	 * <articulo><codArticulo>12</codArticulo><unidades>2.0</unidades><guidPeticion>g</guidPeticion></articulo>;
	 * values are not escaped and a null GUID prints as null.
	 */
	public String toXML() {
		
		String xml = "<articulo>";
			
		xml = xml + "<codArticulo>" + String.valueOf(product.getProductId()) + "</codArticulo>";
		xml = xml + "<unidades>" + String.valueOf(unidades) + "</unidades>";
		xml = xml + "<guidPeticion>" + guidPeticion + "</guidPeticion>";
			
		xml += "</articulo>";
		
		return xml;		
	}	
}
