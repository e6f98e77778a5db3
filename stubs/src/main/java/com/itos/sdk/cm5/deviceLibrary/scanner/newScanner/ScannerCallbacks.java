// Stand-in for com.itos.sdk.cm5.deviceLibrary.scanner.newScanner.ScannerCallbacks (ITOS CM5
// terminal SDK, not served by any registry): receives a scanner reading (null = no reading).
package com.itos.sdk.cm5.deviceLibrary.scanner.newScanner;

public interface ScannerCallbacks {
    void onResultData(String data);
}
