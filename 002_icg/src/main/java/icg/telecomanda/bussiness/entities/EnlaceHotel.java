/*
 * Carries a linked flag and a codFormaPago value; the constructor starts them at false and -1, so
 * -1 is read back until setCodFormaPago stores another value.
 */
package icg.telecomanda.bussiness.entities;

public class EnlaceHotel extends BaseEntity
{
	private static final long serialVersionUID = 7369486843641726806L;
	
	private boolean enlazado;
	private int codFormaPago;
	
	public EnlaceHotel()
	{
		setEnlazado(false);
		setCodFormaPago(-1);
	}
	
	public boolean isEnlazado() 
	{
		return enlazado;
	}

	public void setEnlazado(boolean enlazado)
	{
		this.enlazado = enlazado;
	}

	public int getCodFormaPago()
	{
		return codFormaPago;
	}
	
	public void setCodFormaPago(int codFormaPago)
	{
		this.codFormaPago = codFormaPago;
	}
}
