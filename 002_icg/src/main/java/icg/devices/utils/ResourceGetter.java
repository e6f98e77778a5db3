/*
 * Static catalogue of supported devices (printers, displays, cash drawers, card readers, label
 * printers and scales) held as nested enums, with lookups over them. Listing methods return either
 * every constant or only those whose isPosDevice flag is false. Definition methods turn a device
 * name into an XML resource under printers/ or displays/. Printer constants carry two strings:
 * name, which getPrinterDefinition, forceGraphicMode and forceHorizontalDots compare against, and
 * friendlyName, which is what getNonPOSPrinters returns. Every member is static, so the class is
 * used without instances.
 */
package icg.devices.utils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class ResourceGetter {

    /**
     * values() builds a new array in declaration order on every call, so callers may change it
     * freely.
     */
    public static Scale[] getAvailableScales() {
        return Scale.values();
    }

    /**
     * Gives constant identifiers such as STAR_TSP100III, not the name field "Star TSP100III" that
     * getPrinterDefinition and the force checks compare against.
     */
    public static String[] getAvailablePrinters() {
        return getEnumNames(Printer.class);
    }

    /**
     * Returns friendly names, so POS_BANK appears as "ESC/POS*". With the current flags the result
     * holds the nine printers flagged false, in declaration order. The private flag is read
     * directly, which Java allows from the enclosing class.
     */
    public static String[] getNonPOSPrinters() {
        Printer[] printers = Printer.values();
        List<String> nonPosPrinters = new ArrayList<>();
        
        for (Printer printer: printers) {
            if (!printer.isPosDevice) {
                nonPosPrinters.add(printer.getFriendlyName());
            }
        }

        return nonPosPrinters.toArray(new String[0]);
    }

    /**
     * Compares printerName, case-sensitively, against each printer's name field and stops at the
     * first hit. An unmatched name leaves printerDefinitionName at its initial value. A null
     * printerName throws NullPointerException at the ESCPOS check.
     */
    public static InputStream getPrinterDefinition(String printerName) {
        String printerDefinitionName = "";
        
        for (Printer printer: Printer.values()) {
            if (printer.getName().equals(printerName)) {
                // Seven printers reuse the ESCPOS definition. Every other match loads a file named
                // after its constant: for example "Star TSP100III" gives
                // printers/STAR_TSP100III.xml and "Longfly" gives printers/ESCPOS.xml.
                printerDefinitionName =
                        !printer.name().equals(Printer.LONGFLY.name())
                                && !printer.name().equals(Printer.LONGFLY2.name())
                                && !printer.name().equals(Printer.ACLAS.name())
                                && !printer.name().equals(Printer.ALPS_T1.name())
                                && !printer.name().equals(Printer.MASUNG.name())
                                && !printer.name().equals(Printer.EPSON_PRINTER.name())
                                && !printer.name().equals(Printer.DOT_MATRIX.name())
                                ? printer.name() : Printer.ESCPOS.name();
                break;
            }

            // Runs on each iteration that did not match, so "escpos" in any case selects ESCPOS
            // even though no name field holds it. The exact name "ESC/POS" already matches ESCPOS
            // on the first pass.
            if (printerName.equalsIgnoreCase("ESCPOS")) {
                printerDefinitionName = Printer.ESCPOS.name();
                break;
            }
        }

        // Without a leading slash the path resolves against this class's package.
        // getResourceAsStream returns null if the file is absent, and the caller owns the returned
        // stream and must close it.
        return ResourceGetter.class.getResourceAsStream(printersPath + printerDefinitionName + ".xml");
    }

    public static String[] getAvailableDisplays() {
        return getEnumNames(Display.class);
    }

    /**
     * Returns the Display constants themselves, not strings. With the current flags that is only
     * ESCPOS.
     */
    public static Display[] getNonPOSDisplays() {
        Display[] displays = Display.values();
        ArrayList<Display> nonPOSDisplays = new ArrayList<>();
        
        for (Display display : displays) {
            if (!display.isPosDevice) {
                nonPOSDisplays.add(display);
            }
        }

        return nonPOSDisplays.toArray(new Display[nonPOSDisplays.size()]);
    }

    /**
     * The complement of getNonPOSDisplays, in declaration order.
     */
    public static Display[] getPosDisplays() {
        Display[] displays = Display.values();
        ArrayList<Display> posDisplays = new ArrayList<>();

        for (Display display : displays) {
            if (display.isPosDevice) {
                posDisplays.add(display);
            }
        }

        return posDisplays.toArray(new Display[posDisplays.size()]);
    }

    /**
     * Uses displayName verbatim as the file name with no check against Display, so "ESCPOS" gives
     * displays/ESCPOS.xml.
     */
    public static InputStream getDisplayDefinition(String displayName) {
        return ResourceGetter.class.getResourceAsStream(displaysPath + displayName + ".xml");
    }

    public static String[] getAvailableCashDrawer() {
        return getEnumNames(CashDrawer.class);
    }

    /**
     * Every CashDrawer is flagged true, so with the current constants this returns an empty array.
     */
    public static String[] getNonPOSCashdrawer() {
        CashDrawer[] cashdrawers = CashDrawer.values();
        List<String> nonPOSCashdrawer = new ArrayList<>();

        for (CashDrawer cashDrawer : cashdrawers) {
            if (!cashDrawer.isPosDevice) {
                nonPOSCashdrawer.add(cashDrawer.name());
            }
        }

        return nonPOSCashdrawer.toArray(new String[0]);
    }

    public static String[] getAvailableCardReader() {
        return getEnumNames(CardReader.class);
    }

    /**
     * Every CardReader is flagged true, so with the current constants this returns an empty array.
     */
    public static String[] getNonPOSCardReader() {
        CardReader[] cardReaders = CardReader.values();
        List<String> nonPOSCardReader = new ArrayList<>();

        for (CardReader cardReader : cardReaders) {
            if (!cardReader.isPosDevice) {
                nonPOSCardReader.add(cardReader.name());
            }
        }

        return nonPOSCardReader.toArray(new String[0]);
    }

    public static String[] getAvailableLabelsPrinters() {
        return getEnumNames(LabelsPrinter.class);
    }

    /**
     * An exact, case-sensitive match on the name field: "Star TSP100III" is true, but its friendly
     * name "STAR TSP100III" is false. A null argument throws NullPointerException.
     */
    public static boolean forceGraphicMode(String printerName) {
        return printerName.equals(Printer.ITOS_HANDHELD.getName())
                || printerName.equals(Printer.VERIFONE_T650.getName())
                || printerName.equals(Printer.SATURN_1000.getName())
                || printerName.equals(Printer.WPOS_3.getName())
                || printerName.equals(Printer.VIVA_WALLET.getName())
                || printerName.equals(Printer.DEJAVOO.getName())
                || printerName.equals(Printer.INGENICO_DX8000.getName())
                || printerName.equals(Printer.ACLAS.getName())
                || printerName.equals(Printer.PAX_A920.getName())
                || printerName.equals(Printer.PAX_A920PRO.getName())
                || printerName.equals(Printer.APOS_A8.getName())
                || printerName.equals(Printer.STAR_TSP100III.getName())
                || printerName.equals(Printer.STAR_TSP650II.getName())
                || printerName.equals(Printer.ELO.getName())
                || printerName.equals(Printer.ROCKCHIP_K10C.getName())
                || printerName.equals(Printer.TONGLIANG.getName());
    }

    /**
     * A strict subset of forceGraphicMode. ACLAS, PAX_A920, PAX_A920PRO, STAR_TSP100III,
     * STAR_TSP650II and ELO get graphic mode but not this.
     */
    public static boolean forceHorizontalDots(String printerName) {
        return printerName.equals(Printer.ITOS_HANDHELD.getName())
                || printerName.equals(Printer.VERIFONE_T650.getName())
                || printerName.equals(Printer.SATURN_1000.getName())
                || printerName.equals(Printer.WPOS_3.getName())
                || printerName.equals(Printer.VIVA_WALLET.getName())
                || printerName.equals(Printer.DEJAVOO.getName())
                || printerName.equals(Printer.INGENICO_DX8000.getName())
                || printerName.equals(Printer.APOS_A8.getName())
                || printerName.equals(Printer.ROCKCHIP_K10C.getName())
                || printerName.equals(Printer.TONGLIANG.getName());
    }

    /**
     * Enum constants are public static fields, while the enums' own fields are private, so
     * getFields yields just the constants. Any public field added to an enum would also be listed.
     * getFields promises no order, unlike values().
     */
    private static String[] getEnumNames(Class<? extends Enum<?>> e) {
        Field[] enumFields = e.getFields();
        String[] names = new String[enumFields.length];

        int count = 0;
        for (Field field : enumFields) {
            names[count++] = field.getName();
        }

        return names;
    }

    /**
     * Holds only the POS flag, which is true for every constant.
     */
    public enum CardReader {
        JePower(true),
        HioPos_T508A_Q(true),
        HioPos_14(true);
        private final boolean isPosDevice;

        CardReader(boolean isPosDevice) {
            this.isPosDevice = isPosDevice;
        }

        public boolean isPosDevice() {
            return isPosDevice;
        }
    }

    public enum CashDrawer {
        Kai(true),
        JePower(true),
        HioPos_T508A_Q(true),
        HioPos_14(true),
        CASIO(true),
        POWAPOS(true),
        ROCKCHIP(true),
        LONGFLY(true),
        LONGFLY2(true),
        SUNPOS(true),
        TECKTRONIC(true),
        M278(true),
        TPS680(true);
        private final boolean isPosDevice;

        CashDrawer(boolean isPosDevice) {
            this.isPosDevice = isPosDevice;
        }

        public boolean isPosDevice() {
            return isPosDevice;
        }
    }

    /**
     * The name field is a display label, for example "HioPos T508A Q". Lookups in this class use
     * the constant identifiers or the flag instead.
     */
    public enum Display {
        HioPos(true, "HioPos"),
        HioPos_T508A_Q(true, "HioPos T508A Q"),
        HioPos_14(true, "HioPos 14"),
        ESCPOS(false, "ESC/POS"),
        HioPos_Go(true, "HioPos_Go");
        private final boolean isPosDevice;
        private final String name;

        Display(boolean isPosDevice, String name) {
            this.isPosDevice = isPosDevice;
            this.name = name;
        }

        public boolean isPosDevice() {
            return isPosDevice;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Has no POS flag, so it is only offered as the full list.
     */
    public enum LabelsPrinter {
        ZPL("Zebra (ZPL)"),
        EPL("Eltron (EPL)");
        private final String name;

        LabelsPrinter(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Plain constants with no flags or labels. Its identifiers overlap other enums, but they are
     * distinct types.
     */
    public enum POS {
        HioPos_14,
        Kai,
        JePower,
        HioPos_T508A_Q,
        CASIO,
        ROCKCHIP,
        LONGFLY,
        SUNPOS,
        TECKTRONIC,
        M278,
        APOS_A8
    }

    /**
     * Each entry lists isPosDevice, name and friendlyName. Adding a printer with special handling
     * also means updating the ESCPOS group in getPrinterDefinition and the force checks.
     */
    public enum Printer {

        ESCPOS        (false, "ESC/POS",          "ESC/POS"),
        POS_BANK      (false, "POS BANK",         "ESC/POS*"),
        WOOSIM        (false, "WOOSIM",           "WOOSIM"),
        HIOPOS        (false, "HIOPOS",           "HIOPOS"),
        JePower       (true,  "JePower",          "JePower"),
        HioPos_T508A_Q(true,  "HioPos T508A Q",   "HioPos T508A Q"),
        Kai           (true,  "Kai",              "Kai"),
        CASIO         (true,  "CASIO",            "CASIO"),
        POWAPOS       (true,  "PowaPOS",          "PowaPOS"),
        LONGFLY       (true,  "Longfly",          "Longfly"),
        LONGFLY2      (true,  "Longfly2",         "Longfly2"),
        ITOS_HANDHELD (true,  "ITOS",             "ITOS"),
        VERIFONE_T650 (true,  "Verifone T650",    "Verifone T650"),
        SATURN_1000   (true,  "SATURN1000",       "SATURN1000"),
        WPOS_3        (true,  "WPOS-3",           "WPOS-3"),
        VIVA_WALLET   (true,  "Viva Wallet",      "Viva Wallet"),
        DEJAVOO       (true,  "Dejavoo",          "Dejavoo"),
        ALPS_T1       (true,  "ALPST1",           "ALPST1"),
        MASUNG        (true,  "MASUNG",           "MASUNG"),
        PAX_A920      (true,  "PAXA920",          "PAXA920"),
        PAX_A920PRO   (true,  "PAXA920PRO",       "PAXA920PRO"),
        PAX_A910S     (true,  "PAXA910S",         "PAXA910S"),
        ACLAS         (true,  "ACLAS",            "ACLAS"),
        TECKTRONIC    (true,  "TECKTRONIC",       "TECKTRONIC"),
        APOS_A8       (true,  "APOS_A8",          "APOS_A8"),
        INGENICO_DX8000(true, "INGENICO DX8000",  "INGENICO DX8000"),
        ELO           (true,  "ELO",              "ELO"),

        POS_HP          (false,"POS_HP",                "HP POS Printer"),
        EPSON_PRINTER   (false,"EpsonPrinter",          "ESC/POS**"),
        STAR_TSP100III  (false,"Star TSP100III",        "STAR TSP100III"),
        STAR_TSP650II   (false,"Star TSP650II",         "STAR TSP650II"),
        UROVO_I9100W    (true, "Urovo i9100/W",         "Urovo i9100/W" ),
        TONGLIANG       (true, "Tong Liang",            "Tong Liang"),
        ROCKCHIP_K10C   (true, "rockchip K10C",         "rockchip K10C"),
        DOT_MATRIX      (false,"DOT MATRIX",            "DOT MATRIX");

        private final boolean isPosDevice;
        /**
         * This private field does not change Enum.name(), which stays final. name() still gives
         * STAR_TSP100III while getName() gives "Star TSP100III".
         */
        private final String name;
        private final String friendlyName;

        Printer(boolean isPosDevice, String name, String friendlyName) {
            this.isPosDevice = isPosDevice;
            this.name = name;
            this.friendlyName = friendlyName;
        }

        public boolean isPosDevice() {
            return isPosDevice;
        }

        public String getName() {
            return name;
        }

        public String getFriendlyName() {
            return friendlyName;
        }
    }

    /**
     * getAvailableScales returns these constants directly; the name field holds their display
     * spelling, for example "SelfQuiosk".
     */
    public enum Scale {
        GENERIC("GENERIC"),
        EXA("EXA"),
        METTLER("METTLER"),
        SELFQUIOSK("SelfQuiosk"),
        TS10("TS10"),
        TS20("TS20"),
        CAS("CAS"),
        TORREY("TORREY");
        private final String name;

        Scale(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
    
    /**
     * These are compile-time constant strings, so declaring them after the enums does not affect
     * static initialization order.
     */
    private static final String printersPath = "printers/"; 
    private static final String displaysPath = "displays/";
}
