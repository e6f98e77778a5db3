package icg.telecomanda.bussiness.entities;

/**
 * Reference (bar code or PLU) of a product: the product code and the kind of reference.
 */
public class References extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int codigo;
	private String referencia;
	private int tipoRef;

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public int getTipoRef() {
		return tipoRef;
	}

	public void setTipoRef(int tipoRef) {
		this.tipoRef = tipoRef;
	}
}
