// Stand-in for android_serialport_api.GpioControl (GPIO switch of the JePower/HioPos terminals,
// native, not served by any registry). The callers read -1 as "line not set"; this machine has no
// such GPIO lines, so each call answers -1.
package android_serialport_api;

public class GpioControl {

    public static int activate(String line, boolean on) {
        return -1;
    }

    public static int activatePrinter() {
        return -1;
    }

    public static int convertPrinter() {
        return -1;
    }

    public static int activateLed() {
        return -1;
    }

    public static int convertLed() {
        return -1;
    }
}
