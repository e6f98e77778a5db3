/*
 * Holds settings for printing product labels on a device: a name, a source POS, one label per unit
 * or per line, barcode type and prefix, automatic barcode generation and a template string. The
 * string getters return "" in place of null.
 */
package icg.tpv.entities.label.print;

import icg.tpv.entities.BaseEntity;

public class ProductLabelPrintingConfiguration extends BaseEntity {
	private static final long serialVersionUID = 1769060835182159582L;

	public int deviceId;

	private String name; // Name of the configuration

	public int posId; // Reference to a source Pos for the product labels
	
	/**
	 * Values for printingMode. A new configuration prints one label per unit.
	 */
	public static final int LABEL_FOR_UNIT = 100;
	public static final int LABEL_FOR_LINE = 101;
	public int printingMode = LABEL_FOR_UNIT;
	
	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	 // Product labels data
	private String barcodePrefix;
	public int barcodeType;
	public boolean autoGenerateBarcodes = false;
	private String labelTemplate; // The template in string format 

	public ProductLabelPrintingConfiguration() {
		super();
	}
	
	public void setBarcodePrefix(String barcodePrefix) {
		this.barcodePrefix = barcodePrefix;
	}

	public String getBarcodePrefix() {
		return barcodePrefix == null ? "" : barcodePrefix;
	}
	
	public void setLabelTemplate(String labelTemplate) {
		this.labelTemplate = labelTemplate;
	}

	public String getLabelTemplate() {
		return labelTemplate == null ? "" : labelTemplate;
	}
}
