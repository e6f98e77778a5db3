// Stand-in for com.itos.sdk.cm5.deviceLibrary.scanner.newScanner.ScannerManager (ITOS CM5
// terminal SDK): plain stand-in for the terminal's built-in scanner. This machine has no such
// scanner, so a started scan ends with no reading (null), as the device does when nothing is read.
package com.itos.sdk.cm5.deviceLibrary.scanner.newScanner;

import android.content.Context;

public class ScannerManager {

    private final ScannerCallbacks callbacks;
    private boolean started;

    public ScannerManager(Context context, ScannerCallbacks callbacks, int width, int height) {
        this.callbacks = callbacks;
    }

    public void start() {
        started = true;
        callbacks.onResultData(null);
    }

    public void close() {
        started = false;
    }
}
