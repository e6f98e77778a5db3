/*
 * Plain data holder with no checks: the code and description come back exactly as set, and a new
 * instance has code 0 and a null description.
 */
package icg.telecomanda.bussiness.entities;

/**
 * Service type, by type code and description.
 */
public class TipoServicio extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int tipo;
	private String descripcion;

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
