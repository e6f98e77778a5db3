/*
 * Bean of one price list line, set and read only through its accessors.
 */
package icg.telecomanda.bussiness.entities;

/**
 * Price list (tarifa) that the waiter can choose, by id and description.
 */
public class PricelistLine extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Price list id, kept apart from selected, which marks the line chosen in a list; they start
	 * as 0 and false.
	 */
	private int idtarifa;
	private String descripcion;
	private boolean selected;

	public int getIdtarifa() {
		return idtarifa;
	}

	public void setIdtarifa(int idtarifa) {
		this.idtarifa = idtarifa;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
