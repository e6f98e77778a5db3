package icg.tpv.entities.cashdro;

import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

public class CashdroCurrencyPiece {
	
	private BigDecimal value; //ejem: 10.00 o 0.20
	private BigDecimal exchangeRate; //tipo de cambio
	private String currencyIsoCode; //currency code iso ej: EUR
	
	public int unitsInCassette; //unidades de piezas recogidas en el cajetín numerario	
	public int unitsInRecycler; //unidades de piezas recogidas en el recicler
	public int unitsOutCassette; //unidades de piezas entregadas desde el cajetín
	public int unitsOutRecycler; //unidades de piezas entregadas desde el recicler
	public int startLevelCassette; //nivel inicial del cajetín
	public int startLevelRecycler; //nivel inicial del recicler

	public BigDecimal getValue() {
		return this.value != null ? this.value : BigDecimal.ZERO;
	}
	
	public void setValue(BigDecimal value) {
		this.value = value;
	}
	
	public String getCurrencyIsoCode() {
		return this.currencyIsoCode != null ? this.currencyIsoCode.toUpperCase() : "";
	}
	
	public void setCurrencyIsoCode(String isoCode) {
		this.currencyIsoCode = isoCode;
	}
	
	public BigDecimal getExchangeRate() {
		return this.exchangeRate != null ? this.exchangeRate : BigDecimal.ZERO;
	}
	
	public void setExchangeRate(BigDecimal exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public int getUnitsIn() {
		return unitsInCassette + unitsInRecycler;
	}
	
	/**
	 * When the recycler gave out exactly what entered the cassette and the cassette gave nothing,
	 * the piece counts as no output; otherwise cassette entries are added to both outputs. E.g. in
	 * 3, out recycler 3, out cassette 0 gives 0.
	 */
	public int getUnitsOut() {

		if (unitsOutRecycler == this.unitsInCassette && this.unitsOutCassette == 0)
			//salida del recicler igual a la entrada en el cajetín sin salida del cajetín: no se cuenta como salida
			return 0;
		else
			return this.unitsOutCassette + this.unitsOutRecycler + this.unitsInCassette;
	}
	
	/**
	 * Empty for pieces that never moved, so device listings skip them.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		if (this.getUnitsIn() !=0 || this.getUnitsOut()!=0) {
			sb.append("\n\t\t" + DecimalUtils.getAmountAsString(getValue(), 2) +
					" " + getCurrencyIsoCode() + " * " + DecimalUtils.getAmountAsString(getExchangeRate(), 2));
			sb.append(" Monedas [" + ">>" + "] " + this.getUnitsIn() + "  [" + "<<" + "] " + this.getUnitsOut());
		}
		
		return sb.toString();
	}
}
