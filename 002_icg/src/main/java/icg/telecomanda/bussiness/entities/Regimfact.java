package icg.telecomanda.bussiness.entities;

/**
 * Invoicing regime (regimen de facturacion) that a customer can be given, by code and description.
 */
public class Regimfact extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String codRegimen;
	private String descripcion;
	private boolean selected;

	public String getCodRegimen() {
		return codRegimen;
	}

	public void setCodRegimen(String codRegimen) {
		this.codRegimen = codRegimen;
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
