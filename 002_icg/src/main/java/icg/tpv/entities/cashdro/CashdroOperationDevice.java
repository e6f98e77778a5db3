/*
 * Describes one CashDro device within an operation: its type, its state, the totals moved in and
 * out, and the pieces per denomination. Null totals read as zero, and toString produces an
 * indented log block that lists every piece.
 */
package icg.tpv.entities.cashdro;

import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CashdroOperationDevice {

	public ECashdroDevice type;
	private List<CashdroCurrencyPiece> currencyPieces;
	public ECashdroDeviceState state;
	
	private BigDecimal totalIn;
	private BigDecimal totalOut;
	
	public BigDecimal getTotalIn() {
		return this.totalIn != null ? this.totalIn : BigDecimal.ZERO;
	}
	
	public void setTotalIn(BigDecimal totalIn) {
		this.totalIn = totalIn;
	}
	
	public BigDecimal getTotalOut() {
		return this.totalOut != null ? this.totalOut : BigDecimal.ZERO;
	}
	
	public void setTotalOut(BigDecimal totalOut) {
		this.totalOut = totalOut;
	}
	
	/**
	 * Creates and keeps an empty list when none is set, so pieces added to the returned list stay
	 * attached to this device.
	 */
	public List<CashdroCurrencyPiece> getCurrencyPieces() {
		if (currencyPieces==null)
			currencyPieces = new ArrayList<CashdroCurrencyPiece>();
		
		return currencyPieces;
	}
	
	public void setCurrencyPieces(List<CashdroCurrencyPiece> currencyPieces) {
		this.currencyPieces = currencyPieces;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("\n\t Dispositivo " + this.type + " Estado " + this.state);
		sb.append(" [" + ">>" + "] " + DecimalUtils.getAmountAsString(this.getTotalIn(), 2) + 
				  " [" + "<<" + "] " + DecimalUtils.getAmountAsString(this.getTotalOut(), 2));
		sb.append("\n\t Piezas ");
		// A piece with no units in or out contributes an empty string, so only pieces that moved
		// appear.
		for (CashdroCurrencyPiece piece : this.getCurrencyPieces()) {
			sb.append(piece.toString());
		}
		return sb.toString();
	}
}
