/*
 * Integer codes for device kinds, held as static constants only. POS = 8 is declared last, though
 * its value falls between CARDREADER (6) and KITCHEN_SCREEN (9). No two constants share a value,
 * so each code names one kind.
 */
package icg.tpv.entities.devices;

public class DeviceType {

    public final static int PRINTER = 1;
    public final static int CASHDRAWER = 2;
    public final static int SCANNER = 3;
    public final static int DISPLAY = 4;
    public final static int GATEWAY = 5;
    public final static int CARDREADER = 6;
    public final static int KITCHEN_SCREEN = 9;
    public final static int CASHDRO = 10;
    public final static int SCALE_BARCODE_CONFIGURATION = 11;
    public final static int LABELS_PRINTER = 12;
    public final static int PRODUCT_BARCODE_CONFIGURATION = 13;
    public final static int SCALE = 14;
    public final static int SCALE_BARCODE_CONFIGURATION_1 = 15;
    public final static int SCALE_BARCODE_CONFIGURATION_2 = 16;

    public final static int POS = 8;

}
