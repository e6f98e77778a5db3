/*
 * Holds one room booking record: resource name, customer id and name, room id, an intervention id,
 * series and number, date, status, start and end times as text, and a selected flag. The
 * constructor fills every field so none starts null: ids and number -1, strings empty, status 1,
 * date now, and selected false.
 */
package icg.telecomanda.bussiness.entities;

import java.util.Date;

public class Salon extends BaseEntity {
	private static final long serialVersionUID = 6728430651736772181L;
	private String NombreRecurso;
	private int IdCustomer;
	private int IdSalon;
	private int IdIntervencion;
	private String Serie;
	private int Numero;
	/**
	 * Set to the construction moment by default. The Date object is stored and returned as is, so
	 * changes made through a held reference show up here.
	 */
	private Date Fecha;
	private int Estado;
	private String CustomerName;
	/**
	 * Times are kept as plain strings, and no format is checked here.
	 */
	private String HoraInicio;
	private String HoraFin;
	/**
	 * This is a boxed Boolean, so unlike a plain boolean it can be set to null and getSelected can
	 * then return null; unboxing that into a boolean throws NullPointerException.
	 */
	private Boolean Selected;

	public Salon() {
		setCustomerName("");
		setEstado(1);
		setFecha(new Date());
		setHoraFin("");
		setHoraInicio("");
		setIdCustomer(-1);
		setIdIntervencion(-1);
		setIdSalon(-1);
		setNombreRecurso("");
		setNumero(-1);
		setSerie("");
		setSelected(false);
	}



	public String getNombreRecurso() {
		return NombreRecurso;
	}

	public void setNombreRecurso(String NombreRecurso) {
		this.NombreRecurso = NombreRecurso;
	}

	public int getIdCustomer() {
		return IdCustomer;
	}

	public void setIdCustomer(int IdCustomer) {
		this.IdCustomer = IdCustomer;
	}

	public int getIdSalon() {
		return IdSalon;
	}

	public void setIdSalon(int IdSalon) {
		this.IdSalon = IdSalon;
	}

	public int getIdIntervencion() {
		return IdIntervencion;
	}

	public void setIdIntervencion(int IdIntervencion) {
		this.IdIntervencion = IdIntervencion;
	}

	public String getSerie() {
		return Serie;
	}

	public void setSerie(String Serie) {
		this.Serie = Serie;
	}

	public int getNumero() {
		return Numero;
	}

	public void setNumero(int Numero) {
		this.Numero = Numero;
	}

	public Date getFecha() {
		return Fecha;
	}

	public void setFecha(Date Fecha) {
		this.Fecha = Fecha;
	}

	public int getEstado() {
		return Estado;
	}

	public void setEstado(int Estado) {
		this.Estado = Estado;
	}



	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String CustomerName) {
		this.CustomerName = CustomerName;
	}

	public String getHoraInicio() {
		return HoraInicio;
	}

	public void setHoraInicio(String HoraInicio) {
		this.HoraInicio = HoraInicio;
	}

	public String getHoraFin() {
		return HoraFin;
	}

	public void setHoraFin(String HoraFin) {
		this.HoraFin = HoraFin;
	}

	public Boolean getSelected() {
		return Selected;
	}

	public void setSelected(Boolean Selected) {
		this.Selected = Selected;
	}
}
