/*
 * Maps barcode symbologies to numeric ids; getById resolves an id back to its constant and returns
 * EAN_13 for unknown ids.
 */
package icg.tpv.entities.barcode;

public enum BarcodeType {
	EAN_13(200),
	EAN_8(201),
	CODE_39(203),
	CODE_128(204),
	QR(205);
	
	private int id;

	public int getId() {
		return id;
	}

	private BarcodeType(int id) {
		this.id = id;
	}
	
	public static BarcodeType getById(int id) {
		for (BarcodeType type : BarcodeType.values()) {
			if (type.getId() == id) {
				return type;
			}
		}
		return BarcodeType.EAN_13; //Default  
	}
}
