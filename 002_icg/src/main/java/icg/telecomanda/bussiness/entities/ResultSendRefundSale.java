package icg.telecomanda.bussiness.entities;

/**
 * Outcome of sending a refund of a sale: whether it was done, the series and number of the
 * refund document, and the error message when it was not.
 */
public class ResultSendRefundSale extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private boolean result;
	private String serie = "";
	private int numero;
	private String message;

	public ResultSendRefundSale(boolean result, String message) {
		this.result = result;
		this.message = message;
	}

	public ResultSendRefundSale(boolean result, String serie, int numero, String message) {
		this.result = result;
		this.serie = serie;
		this.numero = numero;
		this.message = message;
	}

	public boolean isResult() {
		return result;
	}

	public String getSerie() {
		return serie;
	}

	public int getNumero() {
		return numero;
	}

	public String getMessage() {
		return message;
	}
}
