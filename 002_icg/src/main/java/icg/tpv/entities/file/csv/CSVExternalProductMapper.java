/*
 * Maps the ten columns of a product import CSV onto ExternalProduct. Column positions 0 to 9 are
 * fixed constants. getCSVHeaderColumn builds the localized header entry for a position and decides
 * whether it is required. setCSVHeaderColumnValue writes one cell's text into the matching product
 * field, parsing the price and tax columns as decimals. The restaurant flag only changes the label
 * given to the size column.
 */
package icg.tpv.entities.file.csv;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.externalImport.ExternalProduct;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

public class CSVExternalProductMapper implements ICSVMapping<ExternalProduct> {
	private final static int BARCODE = 0;
	private final static int REFERENCE = 1;
	private final static int NAME = 2;
	private final static int SIZE = 3;
	private final static int PRICE = 4;
	private final static int FAMILY_NAME = 5;
	private final static int SUBFAMILY_NAME = 6;
	private final static int SALE_TAX = 7;
	private final static int PURCHASE_TAX = 8;
	private final static int TAKEAWAY_TAX = 9;
	
	/**
	 * Set through setRestaurantLicense and read only when labelling the size column.
	 */
	private boolean isRestaurant;
	
	/**
	 * Shared instance; because setRestaurantLicense changes its state, the size label it produces
	 * depends on the last value set on it.
	 */
	public final static CSVExternalProductMapper INSTANCE = new CSVExternalProductMapper();
	
	public CSVExternalProductMapper() {
		isRestaurant = false;
	}
	
	public void setRestaurantLicense(boolean isRestaurant) {
		this.isRestaurant = isRestaurant;
	}
	
	@Override
	public CSVHeaderColumn getCSVHeaderColumn(int fieldNum, int uniqueKey) {
		CSVHeaderColumn csvHeaderCol = new CSVHeaderColumn(); 
		csvHeaderCol.columnId = fieldNum;
		
		switch (fieldNum) {
			case BARCODE:
				csvHeaderCol.columnName = MsgCloud.getMessage("Barcode");
				csvHeaderCol.columnRequired = (uniqueKey == 1);
				break;
			case REFERENCE:
				csvHeaderCol.columnName = MsgCloud.getMessage("Reference");
				csvHeaderCol.columnRequired = (uniqueKey == 2);
				break;
			case NAME:
				csvHeaderCol.columnName = MsgCloud.getMessage("Name");
				csvHeaderCol.columnRequired = true;
				break;
			case SIZE:
				csvHeaderCol.columnName = isRestaurant ? MsgCloud.getMessage("Format") : MsgCloud.getMessage("Size");
				break;
			case PRICE:
				csvHeaderCol.columnName = MsgCloud.getMessage("Price");
				csvHeaderCol.columnRequired = true;
				break;
			case FAMILY_NAME:
				csvHeaderCol.columnName = MsgCloud.getMessage("Family");
				csvHeaderCol.columnRequired = true;
				break;
			case SUBFAMILY_NAME:
				csvHeaderCol.columnName = MsgCloud.getMessage("SubFamily");
				break;
			case SALE_TAX:
				csvHeaderCol.columnName = MsgCloud.getMessage("SaleTax");
				break;
			case PURCHASE_TAX:
				csvHeaderCol.columnName = MsgCloud.getMessage("PurchaseTax");
				break;
			case TAKEAWAY_TAX:
				csvHeaderCol.columnName = MsgCloud.getMessage("TakeAwayTax");
				break;
			default:
				break;
		}
		
		return csvHeaderCol;
	}


	@Override
	public int getFieldCount() {
		// Must match the column constants, since CSVMapper loops over positions 0 to this count
		// minus one.
		return 10;
	}

	@Override
	public void setCSVHeaderColumnValue(ExternalProduct product, CSVHeaderColumn csvColumn, String code, String decimalSperator) {
		switch (csvColumn.columnId) {
			case BARCODE:
				product.setBarCode(code);
				break;
			case REFERENCE:
				product.setReference(code);
				break;
			case NAME:
				product.setName(code);
				break;
			case SIZE:
				product.setSize(code);
				break;
			case PRICE:
				// BigDecimal.valueOf uses the double's shortest string form, so a parsed 12.5
				// becomes exactly 12.5 rather than its binary expansion.
				product.setPrice(BigDecimal.valueOf(DecimalUtils.parseDouble(code, decimalSperator)));
				break;
			case FAMILY_NAME:
				product.setFamilyName(code);
				break;
			case SUBFAMILY_NAME:
				product.setSubFamilyName(code);
				break;
			case SALE_TAX:
				// The tax columns use the same parse as price but are assigned straight to public
				// fields.
				product.saleTax = BigDecimal.valueOf(DecimalUtils.parseDouble(code, decimalSperator));
				break;
			case PURCHASE_TAX:
				product.purchaseTax = BigDecimal.valueOf(DecimalUtils.parseDouble(code, decimalSperator));
				break;
			case TAKEAWAY_TAX:
				product.takeAwayTax = BigDecimal.valueOf(DecimalUtils.parseDouble(code, decimalSperator));
				break;
		}
	}
}
