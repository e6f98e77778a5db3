package icg.devices.scanners;

/**
 * USB scanner working as a keyboard: its codes arrive as key input, so it holds no connection.
 */
public class USBBarCodeScanner extends BarCodeScannerImpl {
}
