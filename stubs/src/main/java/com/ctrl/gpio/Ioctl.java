// Stand-in for com.ctrl.gpio.Ioctl (GPIO ioctl library of the HioPos T508A Q, native, not served
// by any registry). The callers treat a missing native library as optional (they catch
// LinkageError) and read -1 as failure; this machine has no such GPIO, so each call answers -1.
package com.ctrl.gpio;

public class Ioctl {

    public static int activate(int line, int value) {
        return -1;
    }

    public static int convertPrinter() {
        return -1;
    }

    public static int convertLed() {
        return -1;
    }

    public static int convertMagcard() {
        return -1;
    }
}
