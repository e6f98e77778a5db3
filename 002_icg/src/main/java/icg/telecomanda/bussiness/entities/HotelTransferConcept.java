/*
 * Holds a code, a description and a selection flag; the constructor starts them at -1, an empty
 * string and false, and the setters change them with no checks.
 */
package icg.telecomanda.bussiness.entities;

public class HotelTransferConcept extends BaseEntity
{
    private static final long serialVersionUID = 1949567637502336755L;
    
    private int Cod;
    private String Descripcion;
    private boolean Selected;

	/**
	 * The -1 code separates an unset concept from a real one.
	 */
	public HotelTransferConcept()
	{
		setCod(-1);
		setDescripcion("");	
		setSelected(false);
	}

//Propiedades-----------------------------------------------------------------------------------------------------------------------------------

	public int getCod()
	{
		return Cod;
	}

	public void setCod(int cod)
	{
		Cod = cod;
	}

	public String getDescripcion()
	{
		return Descripcion;
	}

	public void setDescripcion(String descripcion)
	{
		Descripcion = descripcion;
	}

	public boolean isSelected() {
		return Selected;
	}

	public void setSelected(boolean selected) {
		Selected = selected;
	}

	
}
