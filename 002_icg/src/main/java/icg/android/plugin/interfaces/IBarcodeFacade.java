/*
 * Contract for encoding a string as an int array in one of six barcode formats.
 */
package icg.android.plugin.interfaces;

public interface IBarcodeFacade {
	int[] encodeBarcode(String data, BarcodeFormat format, int barcodeHeight, int barcodeWidth);

	// Types of barcodes
	public enum BarcodeFormat {
		CODE39,
		CODE128,
		EAN13,
		EAN8,
		QR,
		ITF,
	}	
}
