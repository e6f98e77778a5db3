/*
 * Holds one payment entry for an account, and nothing in the class derives or checks any value.
 * Each field has a plain getter and setter plus a withX variant that sets the field and returns
 * the same instance. This lets callers build an entry in one chained expression, such as new
 * AccountPayment().withFo(1).withCaja(2). Because withX changes the receiver rather than a copy, a
 * chain started on a shared instance changes that instance for every holder.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.entities.tools.Amount;

import java.util.Date;

public class AccountPayment extends BaseEntity
{
	private static final long serialVersionUID = 1L;
	/**
	 * The integer fields start at -1 and the strings start empty, so a new instance holds no null
	 * until a setter is given null.
	 */
	private int fo = -1;
	private int caja = -1;
	private int tipo = -1;
	private int numero = -1;
	private String n = ""; 
	/**
	 * Defaults to the moment of construction, not to a fixed or empty date.
	 */
	private Date fecha = new Date(); 
	private String reserva = ""; 
	/**
	 * Starts as a fresh Amount, so getImporte never returns null on a new instance.
	 */
	private Amount importe = new Amount(); 
	private String comentario = "";
	private int idFormaPago = -1; 
	/**
	 * A plain flag with no link to the other fields; setting it has no side effects.
	 */
	private boolean selected = false;
	
	public int getFo()
	{
		return fo;
	}
	
	public void setFo(int fo)
	{
		this.fo = fo;
	}
	
	public AccountPayment withFo(int fo)
	{
		this.fo = fo;
		return this;
	}
	
	public int getCaja()
	{
		return caja;
	}
	
	public void setCaja(int caja)
	{
		this.caja = caja;
	}
	
	public AccountPayment withCaja(int caja)
	{
		this.caja = caja;
		return this;
	}
	
	public int getTipo()
	{
		return tipo;
	}
	
	public void setTipo(int tipo)
	{
		this.tipo = tipo;
	}
	
	public AccountPayment withTipo(int tipo)
	{
		this.tipo = tipo;
		return this;
	}
	
	public int getNumero()
	{
		return numero;
	}
	
	public void setNumero(int numero)
	{
		this.numero = numero;
	}
	
	public AccountPayment withNumero(int numero)
	{
		this.numero = numero;
		return this;
	}

	public String getN()
	{
		return n;
	}

	public void setN(String n)
	{
		this.n = n;
	}
	
	public AccountPayment withN(String n)
	{
		this.n = n;
		return this;
	}

	public Date getFecha()
	{
		return fecha;
	}

	public void setFecha(Date fecha)
	{
		this.fecha = fecha;
	}
	
	public AccountPayment withFecha(Date fecha)
	{
		this.fecha = fecha;
		return this;
	}

	public String getReserva()
	{
		return reserva;
	}

	public void setReserva(String reserva)
	{
		this.reserva = reserva;
	}
	
	public AccountPayment withReserva(String reserva)
	{
		this.reserva = reserva;
		return this;
	}

	public Amount getImporte()
	{
		return importe;
	}

	public void setImporte(Amount importe)
	{
		this.importe = importe;
	}
	
	public AccountPayment withImporte(Amount importe)
	{
		this.importe = importe;
		return this;
	}

	public String getComentario()
	{
		return comentario;
	}

	public void setComentario(String comentario)
	{
		this.comentario = comentario;
	}
	
	public AccountPayment withComentario(String comentario)
	{
		this.comentario = comentario;
		return this;
	}

	public int getIdFormaPago()
	{
		return idFormaPago;
	}

	public void setIdFormaPago(int idFormaPago)
	{
		this.idFormaPago = idFormaPago;
	}
	
	public AccountPayment withIdFormaPago(int idFormaPago)
	{
		this.idFormaPago = idFormaPago;
		return this;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	public AccountPayment withSelected(boolean selected)
	{
		this.selected = selected;
		return this;
	}
}
