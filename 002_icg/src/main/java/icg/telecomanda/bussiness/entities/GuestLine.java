/*
 * Holds one guest row for a room: customer code, occupant name, room number, a selection flag and
 * an associated-unit flag, all read and written through plain getters and setters on top of
 * BaseEntity.
 */
package icg.telecomanda.bussiness.entities;

@SuppressWarnings("serial")
public class GuestLine extends BaseEntity
{
	private static final long serialVersionUID = 260554459636726505L;
	private int codCliente;
	private String ocupante;
	private boolean selected;
	private int habitacion;
	private boolean unidadAsociada;
	
	public GuestLine()
	{
		super();
		
		// Room and customer code start at -1 and the occupant at an empty string, so a new line
		// never returns a null name and both flags start false.
		setHabitacion(-1);
		setCodCliente(-1);
		setOcupante("");
		setSelected(false);
		setUnidadAsociada(false);
	}

	/* Getters y Setters */
	public int getCodCliente() {
		return codCliente;
	}

	public void setCodCliente(int codCliente) {
		this.codCliente = codCliente;
	}

	public String getOcupante() {
		return ocupante;
	}

	public void setOcupante(String ocupante) {
		this.ocupante = ocupante;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getHabitacion() {
		return habitacion;
	}

	public void setHabitacion(int habitacion) {
		this.habitacion = habitacion;
	}

	public boolean isUnidadAsociada() {
		return unidadAsociada;
	}

	public void setUnidadAsociada(boolean unidadAsociada) {
		this.unidadAsociada = unidadAsociada;
	}
}
