package icg.android.device.barcodescanner;

import icg.devices.scanners.IBarCodeScanner;

/**
 * Told when a scanner created in the background is ready (or could not be set up).
 */
public interface OnBarCodeScannerGeneratorListener {
	void onScannerGenerated(IBarCodeScanner scanner);
}
