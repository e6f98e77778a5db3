/*
 * Simple holder for a table number, a guest count and an occupied flag, filled once by the
 * constructor through the setters.
 */
package icg.telecomanda.bussiness.entities;

public class Table_toDelete extends BaseEntity
{
	private static final long serialVersionUID = -6277378873109277920L;

	private int Comensales;
	private int NumMesa;
	/**
	 * A boxed Boolean, so it can be null when the constructor receives null for hasOrder.
	 */
	private Boolean Ocupada;

	public Table_toDelete(int numTable, int numGuests, Boolean hasOrder)
	{
		setComensales(numGuests);
		setNumMesa(numTable);
		setOcupada(hasOrder);
	}

	public int getNumMesa()
	{
		return NumMesa;
	}

	public void setNumMesa(int pValue)
	{
		NumMesa = pValue;
	}

	public int getComensales()
	{
		return Comensales;
	}

	public void setComensales(int pValue)
	{
		Comensales = pValue;
	}

	public Boolean getOcupada()
	{
		return Ocupada;
	}

	public void setOcupada(Boolean pValue)
	{
		Ocupada = pValue;
	}
}
