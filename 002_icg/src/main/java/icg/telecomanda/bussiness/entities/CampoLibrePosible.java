/*
 * Holds one allowed value of an extra field and its position in the list. The constructor starts
 * with an empty value and position 0.
 */
package icg.telecomanda.bussiness.entities;

public class CampoLibrePosible extends BaseEntity
{
	private static final long serialVersionUID = 6310189026211350841L;
	private String Valor;
	private int Posicion;

	public CampoLibrePosible()
	{
		setValor("");
		setPosicion(0);
	}

	public String getValor()
	{
		return Valor;
	}

	public void setValor(String valor)
	{
		this.Valor = valor;
	}

	public int getPosicion()
	{
		return Posicion;
	}

	public void setPosicion(int posicion)
	{
		this.Posicion = posicion;
	}
}
