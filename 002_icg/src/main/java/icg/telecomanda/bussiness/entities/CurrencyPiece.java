/*
 * Pairs an integer currency code with a BigDecimal piece value. The constructor seeds the piece
 * through Importes.crearImporte with 0.0 and 2, and getPiece returns that preset until setPiece
 * replaces it.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.utils.Importes;

import java.math.BigDecimal;

public class CurrencyPiece extends BaseEntity {
	private static final long serialVersionUID = -3593170016714002440L;

	private int codMoneda;
	private BigDecimal Piece;
	
	public CurrencyPiece() {
		setPiece(Importes.crearImporte(0.0, 2));
	}

	public BigDecimal getPiece() {
		return Piece;
	}

	public void setPiece(BigDecimal Piece) {
		this.Piece = Piece;
	}

	public int getCodMoneda() {
		return codMoneda;
	}

	public void setCodMoneda(int codMoneda) {
		this.codMoneda = codMoneda;
	}
}
