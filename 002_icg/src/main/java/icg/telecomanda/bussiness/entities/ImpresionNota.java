package icg.telecomanda.bussiness.entities;

/**
 * Note sent to the kitchen printers, with the print error, if any.
 */
public class ImpresionNota extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String nota;
	private String errorPrint;

	public String getNota() {
		return nota;
	}

	public void setNota(String nota) {
		this.nota = nota;
	}

	public String getErrorPrint() {
		return errorPrint;
	}

	public void setErrorPrint(String errorPrint) {
		this.errorPrint = errorPrint;
	}
}
