/*
 * Plain serializable bean of a special product line; every field has a getter and setter, and none
 * is checked or derived.
 */
package icg.telecomanda.bussiness.entities;

/**
 * Special product of a units check, as the server lists it: code, reference, description and units.
 */
public class ArtEspecial extends BaseEntity {

	/**
	 * A fixed serial version keeps serialized instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int codArticulo;
	private String referencia;
	private String descripcion;
	/**
	 * Held as a float, so fractional units are allowed but only to float precision.
	 */
	private float unidades;

	public int getCodArticulo() {
		return codArticulo;
	}

	public void setCodArticulo(int codArticulo) {
		this.codArticulo = codArticulo;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public float getUnidades() {
		return unidades;
	}

	public void setUnidades(float unidades) {
		this.unidades = unidades;
	}
}
