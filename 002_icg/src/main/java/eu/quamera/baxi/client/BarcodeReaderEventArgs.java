package eu.quamera.baxi.client;

/**
 * Text read by the terminal's barcode reader.
 */
public class BarcodeReaderEventArgs {

    private String barcodeReaderText;

    public BarcodeReaderEventArgs(String barcodeReaderText) {
        this.barcodeReaderText = barcodeReaderText;
    }

    public String getBarcodeReaderText() {
        return barcodeReaderText;
    }
}
