/*
 * Carries room and guest details as plain strings: occupant, room, desde, hasta, regimen, pax,
 * limite, fidelizacion and vip. It also has a list of occupant names and a pedirFirma flag. The
 * constructor sets every string to "", creates an empty list and sets the flag to false. No string
 * is parsed or checked, so any date or number in these fields stays as text.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;

public class InfoHabSihot extends BaseEntity
{
	private static final long serialVersionUID = 1033465450034077292L;
	
	private String ocupante;
	private String habitacion;
	private String desde;
	private String hasta;
	private String regimen;
	private String pax;
	private String limite;
	private String fidelizacion;
	private String vip;
	/**
	 * There is no setter that replaces this list; it is created once in the constructor and only
	 * grows through setNombreOcupante.
	 */
	private ArrayList<String> ocupantes;
	private boolean pedirFirma;

	public InfoHabSihot()
	{
		setOcupante("");
		setHabitacion("");
		setDesde("");	
		setHasta("");	
		setRegimen("");	
		setPax("");	
		setLimite("");	
		setFidelizacion("");
		setVip("");
		ocupantes = new ArrayList<String>();
		setPedirFirma (false);
	}
	
//Propiedades----------------------------------------------------------------------------------------------------------------------------------------------------------
	public String getOcupante()
	{
		return ocupante;
	}
	public void setOcupante(String ocupante)
	{
		this.ocupante = ocupante;
	}
	public String getHabitacion()
	{
		return habitacion;
	}
	public void setHabitacion(String habitacion)
	{
		this.habitacion = habitacion;
	}
	public String getDesde()
	{
		return desde;
	}
	public void setDesde(String desde)
	{
		this.desde = desde;
	}
	public String getHasta()
	{
		return hasta;
	}
	public void setHasta(String hasta)
	{
		this.hasta = hasta;
	}
	public String getRegimen()
	{
		return regimen;
	}
	public void setRegimen(String regimen)
	{
		this.regimen = regimen;
	}
	public String getPax()
	{
		return pax;
	}
	public void setPax(String pax)
	{
		this.pax = pax;
	}
	public String getLimite()
	{
		return limite;
	}
	public void setLimite(String limite)
	{
		this.limite = limite;
	}
	public String getFidelizacion()
	{
		return fidelizacion;
	}
	public void setFidelizacion(String fidelizacion)
	{
		this.fidelizacion = fidelizacion;
	}
	public String getVip()
	{
		return vip;
	}
	public void setVip(String vip)
	{
		this.vip = vip;
	}
	/**
	 * Returns the live list, so changes a caller makes to it change this object.
	 */
	public ArrayList<String> getOcupantes()
	{
		return ocupantes;
	}
	/**
	 * Despite its name, this adds a name rather than replacing one; two calls with the same name
	 * leave two entries in the list.
	 */
	public void setNombreOcupante(String nombreOcupante)
	{
		this.ocupantes.add(nombreOcupante);
	}
	public boolean isPedirFirma() {
		return pedirFirma;
	}
	public void setPedirFirma(boolean pedirFirma) {
		this.pedirFirma = pedirFirma;
	}

}
