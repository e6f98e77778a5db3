/*
 * Holds the values of a currency-conversion offer for a DCC choice: original amount and currency,
 * converted amount, and the target currency's code, name and symbol. It also holds the commission,
 * the rates, an entity name, a tri-state DCC flag and a set of Lin text literals. It moves between
 * Android components as a Parcelable: writeToParcel and readFromParcel handle nineteen values in
 * one fixed order, with the Boolean flag carried as a string so that null survives. Seven further
 * fields, set through protected setters, are neither parceled nor printed by toString.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

public class RedCLSDccSelectionData implements Parcelable {
	protected static final String NAME_ENT_TERM_ACT = "NombreEntTermAct";
	protected static final String ORIGINAL_AMOUNT = "ImporteOriginal";
	protected static final String ORIGINAL_CURRENCY = "MonedaOriginal";
	protected static final String CURRENCY_CHANGE_AMOUNT = "ImporteDivisa";
	protected static final String CURRENCY_CHANGE_CODE = "CodigoDivisa";
	protected static final String CURRENCY_CHANGE_NAME = "NombreDivisa";
	protected static final String CURRENCY_CHANGE_SYMBOL = "SimboloDivisa";
	protected static final String PERCENTAGE_COMMISSION = "PorcentajeComision";
	protected static final String CURRENCY_RATE_WITH_COMMISSION =  "TasaDivisaConComision";
	protected static final String CURRENCY_RATE_WITH_OUT_COMMISSION = "TasaDivisaSinComision";
	protected static final String DATOS_DCC  = "DatosDCC";
	protected static final String LIN_LIN_TRANS  = "LinLitTrans";
	protected static final String LIN_MARCA  = "LinMarca";
	protected static final String LIN_MARKUP  = "LinMarkUp";
	protected static final String LIN_LIT_COMISION  = "LinLitComision";
	protected static final String LIN_LIT_ENTIDAD  = "LinLitEntidad";
	protected static final String LIN_CAMBIO  = "LinCambio";
	protected static final String LIN_LIT_INF  = "LinLitInf";
	protected static final String LIN_LIT_INF_CAMBIO  = "LinLitInfCambio";
	protected static final String LIN_LIT_DIVISA  = "LinLitDivisa";

	private String originalAmount = null;
	private String originalCurrency = null;
	/**
	 * A primitive, so it reads 0.0 rather than null when never set; it is the only value parceled
	 * as a double.
	 */
	private double currencyChangeAmount;
	private String currencyChangeCode = null;
	private String currencyChangeName = null;
	private String currencyChangeSymbol = null;
	private String percentageCommission = null;
	private String currencyRateWithCommission = null;
	private String currencyRateWithOutCommission = null;

	private String nameEntTermAct = null;
	/**
	 * null means not known, which is distinct from false, and it survives the parcel round trip
	 * through booleanToString and parseBooleanString.
	 */
	private Boolean isDCCOperation = null;
	private String literalLinLitTrans = null;
	private String literalLinMarca = null;
	private String literalLinMarkUp = null;
	private String literalLinLitComision = null;
	private String literalLinLitEntidad = null;
	private String literalLinCambio = null;
	private String literalLinLitInfCambio = null;
	private String literalLinLitDivisa = null;
	/**
	 * This field and the six after it have setters but no getters and are not written to the
	 * parcel, so an instance rebuilt from a Parcel has them null, or false for the boolean.
	 */
	private String exchangeRate = null;
	private String percentageMarkup = null;
	private String decTasaDivisa = null;
	private String banco = null;
	private String diferencialCambio = null;
	/**
	 * Primitive, so it defaults to false.
	 */
	private boolean porcentajeECB = false;
	private String fechaValidezCambio = null;


	/**
	 * Leaves every field at its default: null strings, a 0.0 amount and a false porcentajeECB.
	 */
	protected RedCLSDccSelectionData() {}

	protected RedCLSDccSelectionData(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * The comparison ignores case: "TRUE" gives true and null gives null. Any other text, such as
	 * "yes" or an empty string, gives false.
	 */
	private Boolean parseBooleanString(String value) {
		if (value == null) {
			return null;
		} else {
			return value.equalsIgnoreCase("true") ? true : false;
		}
	}

	/**
	 * Must read the same types in the same order that writeToParcel writes them. The literal
	 * fields follow a different order from their declarations, and a single mismatch shifts every
	 * later value.
	 */
	private void readFromParcel(Parcel source) {
		this.setOriginalAmount(source.readString());
		this.setOriginalCurrency(source.readString());
		// The one double read, in third place, matching the writeDouble in writeToParcel.
		this.setCurrencyChangeAmount(source.readDouble());
		this.setCurrencyChangeCode(source.readString());
		this.setCurrencyChangeName(source.readString());
		this.setCurrencyChangeSymbol(source.readString());
		this.setPercentageCommission(source.readString());
		this.setCurrencyRateWithCommission(source.readString());
		this.setCurrencyRateWithOutCommission(source.readString());
		this.setNameEntTermAct(source.readString());
		this.setIsDCCOperation(parseBooleanString(source.readString()));
		this.setLiteralLinCambio(source.readString());
		this.setLiteralLinLitComision(source.readString());
		this.setLiteralLinLitEntidad(source.readString());
		this.setLiteralLinLitInfCambio(source.readString());
		this.setLiteralLinMarca(source.readString());
		this.setLiteralLinMarkUp(source.readString());
		this.setLiteralLinLitTrans(source.readString());
		this.setLiteralLinLitDivisa(source.readString());
	}

	/**
	 * Inverse of parseBooleanString, so true, false and null each round-trip unchanged.
	 */
	private String booleanToString(Boolean value) {
		if (value == null) {
			return null;
		} else {
			return value ? "true" : "false";
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public double getCurrencyChangeAmount() {
		return currencyChangeAmount;
	}

	public String getCurrencyChangeCode() {
		return currencyChangeCode;
	}

	public String getCurrencyChangeName() {
		return currencyChangeName;
	}

	public String getCurrencyChangeSymbol() {
		return currencyChangeSymbol;
	}

	public String getCurrencyRateWithCommission() {
		return currencyRateWithCommission;
	}

	public String getCurrencyRateWithOutCommission() {
		return currencyRateWithOutCommission;
	}

	/**
	 * May return null; unboxing the result into a boolean would then throw NullPointerException.
	 */
	public Boolean getIsDCCOperation() {
		return isDCCOperation;
	}

	public String getLiteralLinCambio() {
		return literalLinCambio;
	}

	public String getLiteralLinLitComision() {
		return literalLinLitComision;
	}

	public String getLiteralLinLitDivisa() {
		return literalLinLitDivisa;
	}

	public String getLiteralLinLitEntidad() {
		return literalLinLitEntidad;
	}

	public String getLiteralLinLitInfCambio() {
		return literalLinLitInfCambio;
	}

	public String getLiteralLinLitTrans() {
		return literalLinLitTrans;
	}

	public String getLiteralLinMarca() {
		return literalLinMarca;
	}

	public String getLiteralLinMarkUp() {
		return literalLinMarkUp;
	}

	public String getNameEntTermAct() {
		return nameEntTermAct;
	}

	public String getOriginalAmount() {
		return originalAmount;
	}

	public String getOriginalCurrency() {
		return originalCurrency;
	}

	public String getPercentageCommission() {
		return percentageCommission;
	}

	/**
	 * Used by readFromParcel; the String overload below parses text instead.
	 */
	protected void setCurrencyChangeAmount(double currencyChangeAmount) {
		this.currencyChangeAmount = currencyChangeAmount;
	}


	/**
	 * Double.parseDouble accepts "12.50" as 12.5 and trims surrounding spaces. It throws
	 * NumberFormatException for "12,50" or other text and NullPointerException for null, leaving
	 * the old value in place.
	 */
	protected void setCurrencyChangeAmount(String currencyChangeAmount) {
		this.currencyChangeAmount = Double.parseDouble(currencyChangeAmount);
	}

	protected void setCurrencyChangeCode(String currencyChangeCode) {
		this.currencyChangeCode = currencyChangeCode;
	}

	protected void setCurrencyChangeName(String currencyChangeName) {
		this.currencyChangeName = currencyChangeName;
	}

	protected void setCurrencyChangeSymbol(String currencyChangeSymbol) {
		this.currencyChangeSymbol = currencyChangeSymbol;
	}

	protected void setCurrencyRateWithCommission(String currencyRateWithCommission) {
		this.currencyRateWithCommission = currencyRateWithCommission;
	}

	protected void setCurrencyRateWithOutCommission(String currencyRateWithOutCommission) {
		this.currencyRateWithOutCommission = currencyRateWithOutCommission;
	}

	/**
	 * Public, unlike most other setters here, so code outside the package can set the flag and the
	 * literals.
	 */
	public void setIsDCCOperation(Boolean isDCCOperation) {
		this.isDCCOperation = isDCCOperation;
	}

	public void setLiteralLinCambio(String literalLinCambio) {
		this.literalLinCambio = literalLinCambio;
	}

	public void setLiteralLinLitComision(String literalLinLitComision) {
		this.literalLinLitComision = literalLinLitComision;
	}

	public void setLiteralLinLitDivisa(String literalLinLitDivisa) {
		this.literalLinLitDivisa = literalLinLitDivisa;
	}

	public void setLiteralLinLitEntidad(String literalLinLitEntidad) {
		this.literalLinLitEntidad = literalLinLitEntidad;
	}

	public void setLiteralLinLitInfCambio(String literalLinLitInfCambio) {
		this.literalLinLitInfCambio = literalLinLitInfCambio;
	}

	public void setLiteralLinLitTrans(String literalLinLitTrans) {
		this.literalLinLitTrans = literalLinLitTrans;
	}

	public void setLiteralLinMarca(String literalLinMarca) {
		this.literalLinMarca = literalLinMarca;
	}

	public void setLiteralLinMarkUp(String literalLinMarkUp) {
		this.literalLinMarkUp = literalLinMarkUp;
	}

	protected void setNameEntTermAct(String nameEntTermAct) {
		this.nameEntTermAct = nameEntTermAct;
	}

	protected void setOriginalAmount(String originalAmount) {
		this.originalAmount = originalAmount;
	}

	protected void setOriginalCurrency(String originalCurrency) {
		this.originalCurrency = originalCurrency;
	}

	protected void setPercentageCommission(String percentageCommission) {
		this.percentageCommission = percentageCommission;
	}

	protected void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	protected void setPercentageMarkup(String percentageMarkup) {
		this.percentageMarkup = percentageMarkup;
	}

	protected void setDecTasaDivisa(String decTasaDivisa) {
		this.decTasaDivisa = decTasaDivisa;
	}

	protected void setBanco(String banco) {
		this.banco = banco;
	}

	protected void setDiferencialCambio(String diferencialCambio) {
		this.diferencialCambio = diferencialCambio;
	}

	protected void setPorcentajeECB(boolean porcentajeECB) {
		this.porcentajeECB = porcentajeECB;
	}

	protected void setFechaValidezCambio(String fechaValidezCambio) {
		this.fechaValidezCambio = fechaValidezCambio;
	}


	/**
	 * Strings are wrapped in single quotes, so a null prints as 'null' and an empty string as ''.
	 */
	@Override
	public String toString(){
		return
		"RedCLSDccSelectionData{" +
				"originalAmount='" + originalAmount + '\'' +
				", originalCurrency='" + originalCurrency + '\'' +
				", currencyChangeAmount=" + currencyChangeAmount +
				", currencyChangeCode='" + currencyChangeCode + '\'' +
				", currencyChangeName='" + currencyChangeName + '\'' +
				", currencyChangeSymbol='" + currencyChangeSymbol + '\'' +
				", percentageCommission='" + percentageCommission + '\'' +
				", currencyRateWithCommission='" + currencyRateWithCommission + '\'' +
				", currencyRateWithOutCommission='" + currencyRateWithOutCommission + '\'' +
				", nameEntTermAct='" + nameEntTermAct + '\'' +
				", isDCCOperation=" + isDCCOperation +
				", literalLinLitTrans='" + literalLinLitTrans + '\'' +
				", literalLinMarca='" + literalLinMarca + '\'' +
				", literalLinMarkUp='" + literalLinMarkUp + '\'' +
				", literalLinLitComision='" + literalLinLitComision + '\'' +
				", literalLinLitEntidad='" + literalLinLitEntidad + '\'' +
				", literalLinCambio='" + literalLinCambio + '\'' +
				", literalLinLitInfCambio='" + literalLinLitInfCambio + '\'' +
				", literalLinLitDivisa='" + literalLinLitDivisa + '\'' +
				"}";
	}


	/**
	 * The write order is a contract with readFromParcel: nineteen values, all strings except the
	 * double in third place, with the flag as a string in eleventh place; flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getOriginalAmount());
		dest.writeString(this.getOriginalCurrency());
		dest.writeDouble(this.getCurrencyChangeAmount());
		dest.writeString(this.getCurrencyChangeCode());
		dest.writeString(this.getCurrencyChangeName());
		dest.writeString(this.getCurrencyChangeSymbol());
		dest.writeString(this.getPercentageCommission());
		dest.writeString(this.getCurrencyRateWithCommission());
		dest.writeString(this.getCurrencyRateWithOutCommission());
		dest.writeString(this.getNameEntTermAct());
		// A null flag is written as a null string so that readFromParcel can restore null.
		dest.writeString(this.booleanToString(this.getIsDCCOperation()));
		dest.writeString(this.getLiteralLinCambio());
		dest.writeString(this.getLiteralLinLitComision());
		dest.writeString(this.getLiteralLinLitEntidad());
		dest.writeString(this.getLiteralLinLitInfCambio());
		dest.writeString(this.getLiteralLinMarca());
		dest.writeString(this.getLiteralLinMarkUp());
		dest.writeString(this.getLiteralLinLitTrans());
		dest.writeString(this.getLiteralLinLitDivisa());
	}

	/**
	 * Rebuilds instances through the Parcel constructor, which delegates to readFromParcel.
	 */
	public static final Parcelable.Creator<RedCLSDccSelectionData> CREATOR = new Parcelable.Creator<RedCLSDccSelectionData>() {

		@Override
		public RedCLSDccSelectionData createFromParcel(Parcel source) {
			return new RedCLSDccSelectionData(source);
		}

		@Override
		public RedCLSDccSelectionData[] newArray(int size) {
			return new RedCLSDccSelectionData[size];
		}
	};
}
