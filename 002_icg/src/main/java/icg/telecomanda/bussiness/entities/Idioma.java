/*
 * Describes a language by code, description, ISO code and a right-to-left flag. The no-argument
 * constructor fills in -1, empty strings and false. The other constructor stores its arguments as
 * given. toString returns only the description, so the object shows as its description wherever it
 * is printed.
 */
package icg.telecomanda.bussiness.entities;

public class Idioma extends BaseEntity 
{	
    private static final long serialVersionUID = 7994758105611858964L;
    
    private int CodIdioma;
    private String Descripcion;
    private String IsoCode;
    private boolean RightToLeft;

	public Idioma()
	{	
		setCodIdioma(-1);
		setDescripcion("");	
		setIsoCode("");
		setRightToLeft(false);
	}
	/**
	 * The arguments are not validated, so null strings are kept as they are.
	 */
	public Idioma(int codIdioma, String descripcion, String isoCode, boolean rightToLeft)
	{	
		setCodIdioma(codIdioma);
		setDescripcion(descripcion);	
		setIsoCode(isoCode);
		setRightToLeft(rightToLeft);
	}

//Propiedades-----------------------------------------------------------------------------------------------------------------------------------------------------------
	public int getCodIdioma()
	{
		return CodIdioma;
	}

	public void setCodIdioma(int codIdioma)
	{
		CodIdioma = codIdioma;
	}

	public String getDescripcion()
	{
		return Descripcion;
	}

	public void setDescripcion(String descripcion)
	{
		Descripcion = descripcion;
	}

	public String getIsoCode()
	{
		return IsoCode;
	}

	public void setIsoCode(String isoCode)
	{
		IsoCode = isoCode;
	}

	/**
	 * Returns Descripcion unchanged, which is null if it was set to null.
	 */
	@Override
	public String toString()
	{
		return Descripcion;
	}
	
	public boolean isRightToLeft() {
		return RightToLeft;
	}

	public void setRightToLeft(boolean rightToLeft) {
		RightToLeft = rightToLeft;
	}
}
