/*
 * Describes how a scale barcode is laid out: a prefix code, a count of decimal digits and a format
 * string whose characters mark empty, weight, price or reference digits.
 */
package icg.tpv.entities.barcode;

import icg.tpv.entities.BaseEntity;

public class ScaleBarcodeConfiguration extends BaseEntity {
	private static final long serialVersionUID = 8460520111256262971L;

	public static final int CONTENT_AMOUNT = 100;
	public static final int CONTENT_WEIGHT = 101;
	
	/**
	 * Format-string markers; BarcodeFormatter treats '0' as unassigned and accepts one reference
	 * group plus either one price group or one weight group, never both.
	 */
	public static final char DATA_EMPTY = '0';
	public static final char DATA_WEIGHT = 'W';
	public static final char DATA_PRICE = 'P';
	public static final char DATA_REF = 'R';
	
	private String name;
	public int posId;
	public int prefixCode;
	public int decimalDigits;
	public String barcodeFormat;
	public int deviceId;

	public String getName() {
		return (name == null)? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ScaleBarcodeConfiguration() { }
	
	public ScaleBarcodeConfiguration(int prefixCode, int decimalDigits, String barcodeFormat) {
		this.prefixCode = prefixCode;
		this.decimalDigits = decimalDigits;
		this.barcodeFormat = barcodeFormat;
	}
}
