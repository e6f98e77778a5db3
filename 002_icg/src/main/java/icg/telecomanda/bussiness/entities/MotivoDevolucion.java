/*
 * Bean of a return reason with the same fields and accessors as MotivoDevolucionCocina, but not
 * derived from it and without its clone.
 */
package icg.telecomanda.bussiness.entities;

/**
 * Reason for a return, by code and description.
 */
public class MotivoDevolucion extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int codigo;
	private String descripcion;
	/**
	 * Selection mark of the reason, only stored and read back here.
	 */
	private boolean selected;

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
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
