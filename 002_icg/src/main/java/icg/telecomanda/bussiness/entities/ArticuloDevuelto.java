/*
 * Describes an article sent back from the kitchen: its code, its description, its unit count and a
 * return reason. The reason setter keeps its own MotivoDevolucionCocina object rather than the
 * caller's reference.
 */
package icg.telecomanda.bussiness.entities;

public class ArticuloDevuelto extends BaseEntity
{
	private static final long serialVersionUID = 720127450402891383L;
	private int codArticulo;
	private String descArticulo;
	private MotivoDevolucionCocina motivoDevolucion;
	private double unidades;

	public int getCodArticulo()
	{
		return codArticulo;
	}

	public void setCodArticulo(int codArticulo)
	{
		this.codArticulo = codArticulo;
	}

	public String getDescArticulo()
	{
		return descArticulo;
	}

	public void setDescArticulo(String descArticulo)
	{
		this.descArticulo = descArticulo;
	}

	public MotivoDevolucionCocina getMotivoDevolucion()
	{
		return motivoDevolucion;
	}

	public void setMotivoDevolucion(MotivoDevolucionCocina motivoDevolucion)
	{
		// A new object is created on every call and passed to clone with the argument, so the
		// field never holds the reference the caller supplied.
		this.motivoDevolucion = new MotivoDevolucionCocina();
		this.motivoDevolucion.clone(motivoDevolucion);
	}

	public double getUnidades()
	{
		return unidades;
	}

	public void setUnidades(double unidades)
	{
		this.unidades = unidades;
	}
}
