/*
 * Plain holder for a kitchen note: counts for PaxAdultos, PaxNenes and PaxBebes, a free comment, a
 * service code and an occupant text. There is no constructor, so the counts and CodServicio start
 * at 0 and Comentario and Ocupante at null until they are set. No setter checks its value, so
 * negative counts are stored as given.
 */
package icg.telecomanda.bussiness.entities;

public class NotaCocinaHotel extends BaseEntity
{
	private static final long serialVersionUID = 5328972594620381580L;

	private int PaxAdultos;
	private int PaxNenes;
	private int PaxBebes;
	private String Comentario;	
	
	//Servicios
	private int CodServicio;
	
	/**
	 * Free text with no default; it reads as null until setOcupante is called.
	 */
	private String Ocupante;
	
    public void setPaxAdultos (int PaxAdultos)
    {
    	this.PaxAdultos = PaxAdultos;
    }
    
    public int getPaxAdultos()
    {
        return this.PaxAdultos;
    }
    
    public void setPaxNenes( int PaxNenes)
    {
    	this.PaxNenes = PaxNenes;
    }
    
    public int getPaxNenes()
    {
        return this.PaxNenes;
    }
    
    public void setPaxBebes( int PaxBebes )
    {
    	this.PaxBebes = PaxBebes;
    }
    
    public int getPaxBebes ()
    {
        return this.PaxBebes;
    }
    
    public void setComentario ( String Comentario )
    {
    	this.Comentario = Comentario;
    }
    
    public String getComentario ()
    {
        return this.Comentario;
    }    
    
	public int getCodServicio ()
	{
		return CodServicio;
	}

	public void setCodServicio ( int CodServicio )
	{
		this.CodServicio = CodServicio;
	}

	public String getOcupante ()
	{
		return Ocupante;
	}

	public void setOcupante ( String Ocupante )
	{
		this.Ocupante = Ocupante;
	}    
}
