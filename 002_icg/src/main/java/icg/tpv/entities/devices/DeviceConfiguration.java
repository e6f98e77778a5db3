/*
 * Holds one configuration value for a device, keyed by deviceId and configurationId, with separate
 * fields for text, integer, decimal, boolean and date values. The date follows the same XML cycle
 * as the dated entities above. prepare encodes the Timestamp into codedDateValue before writing,
 * release clears it after writing, and commit decodes it after reading. Nested classes then list
 * integer constants grouped by device kind, one class per kind.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Timestamp;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root (strict = false)
public class DeviceConfiguration {

    @Element(required = false)
    public int deviceId;

    @Element(required = false)
    public int configurationId;

    // Device.addConfiguration fills exactly one of these value fields per entry. The rest keep
    // their defaults of null, 0, 0.0 or false, and they read back the same way when their element
    // is absent from the XML.
    @Element(required = false)
    public String stringValue;

    @Element(required = false)
    public int intValue;

    @Element(required = false)
    public double decimalValue;

    @Element(required = false)
    public boolean booleanValue;

    // Carries the date in XML only while a write is being prepared or a read is being committed;
    // at other times it is null.
    @Element(required = false)
    private String codedDateValue;

    // Not annotated, so it never appears in XML itself; it is set through setDateValue or by
    // commit.
    private Timestamp dateValue;

    public Timestamp getDateValue() {
        return dateValue;
    }

    public void setDateValue(Date dateValue) {
        // Wraps the milliseconds in a new Timestamp, so a later change to the caller's Date does
        // not alter this entry; null clears the value.
        this.dateValue = dateValue != null? new Timestamp(dateValue.getTime()): null;
    }

    @Commit
    public void commit() throws ESerializationError {
        this.dateValue = XmlDataUtils.getDateTime(codedDateValue);
        this.codedDateValue = null;
    }

    @Complete
    public void release() {
        this.codedDateValue = null;
    }

    @Persist
    public void prepare() {
        this.codedDateValue = XmlDataUtils.getCodedDateTime(this.dateValue);
    }

    // Constant holders need no instance: their fields are compile-time constants, so they are
    // reached as DeviceConfiguration.CashDrawer.MODEL even though the class is an inner class.
    // Across all the groups below, no two constants share a value, so a number alone identifies
    // one entry.
    public class CashDrawer {

        public final static int CONNECTION = 200;
        public final static int MODEL = 201;
        public final static int SEQUENCE = 202;

    }

    // Printer values run from 100 to 128. For every name that LabelsPrinter also declares, its
    // value is the Printer value plus 700; for example, IP_PORT is 103 here and 803 there. Code
    // handling both kinds must therefore use the group that matches the device.
    public class Printer {

        public final static int MODEL = 100;
        public final static int CONNECTION = 101;
        public final static int IP_ADDRESS = 102;
        public final static int IP_PORT = 103;
        public final static int DEVICE_NAME = 104;
        public final static int MAC_ADDRESS = 105;
        public final static int VENDOR_ID = 106;
        public final static int PRODUCT_ID = 107;
        public final static int COM_PORT = 108;
        public final static int COM_BAUDS = 109;
        public final static int COM_PARITY = 110;
        public final static int USE_STOP_BIT = 111;
        public final static int SITUATION = 120;
        public final static int ISOFFLINE = 121;
        public final static int COLUMNS = 122;
        public final static int HORIZONTAL_DOTS = 123;
        public final static int GRAPHIC_MODE = 124;
        public final static int MELODY_BOX = 125;
        public final static int MELODY_BOX_SEQ = 126;
        public final static int PRINT_PROD_FOR_RECEIPT = 127;
        public final static int CONSUMPTION_MODE = 128;

    }

    public class Display {

        public final static int MODEL = 300;
        public final static int CONNECTION = 301;
        public final static int COM_PORT = 302;
        public final static int COM_BAUDS = 303;

    }

    public class Scanner {

        public final static int CONNECTION = 400;
        public final static int MAC_ADRESS = 401;
        public final static int DEVICE_NAME = 402;

    }

    public class CardReader {

        public final static int CONNECTION = 600;
        public final static int MODEL = 601;
        public final static int DEVICE_NAME = 602;
        public final static int VENDOR_ID = 603;
        public final static int PRODUCT_ID = 604;

    }

    // Declaration order does not follow numeric order.
    // ASK_CUSTOMER_FOR_TIP_AND_SIGNATURE_IN_SCREEN (543) is declared before CAN_ADJUST_TIPS (539),
    // and the TAX_FREE values run downward from 534 to 532. Read each value rather than inferring
    // it from its position.
    public class Gateway {

        public final static int MODEL = 500;
        public final static int CONNECTION = 501;
        public final static int DEVICE_NAME = 502;
        public final static int MAC_ADDRESS = 503;
        public final static int USER = 504;
        public final static int PASSWORD = 505;
        public final static int TERMINAL_NUMBER = 506;
        public final static int IP = 507;
        public final static int PORT = 508;
        public final static int KEYBOARD_INPUT = 509;
        public final static int TIP_INPUT = 510;

        public final static int TIP_PERCENTAGE1 = 511;
        public final static int TIP_PERCENTAGE2 = 512;
        public final static int TIP_PERCENTAGE3 = 513;

        public final static int SIGNATURE_INPUT = 514;
        public final static int COMMERCE_CODE = 515;

        public final static int ENVIRONMENT = 516;
        public final static int SOURCE_KEY = 518;
        public final static int PIN = 519;
        public final static int CLIENT_IP = 520;

        public final static int COMMERCE_NAME = 521;
        public final static int COMMERCE_ID = 522;
        public final static int OPERATION_TOKEN = 523;
        public final static int SIGNATURE_CAPTURE = 524;
        public final static int SERVICE_ID = 525;
        public final static int SERVICE_KEY = 526;

        public final static int APPLICATION_PROFILE_ID = 527;

        public final static int AGENT_BANK = 528;

        // BAC Credomatic
        public final static int BAC_COLONES_TASA_CERO_TRES_MESES        = 50001;
        public final static int BAC_COLONES_TASA_CERO_SEIS_MESES        = 50002;
        public final static int BAC_COLONES_TASA_CERO_DIEZ_MESES        = 50003;
        public final static int BAC_COLONES_TASA_CERO_DOCE_MESES        = 50004;
        public final static int BAC_COLONES_MINICUOTA_DOCE_MESES        = 50005;
        public final static int BAC_COLONES_MINICUOTA_DIECIOCHO_MESES   = 50006;
        public final static int BAC_COLONES_MINICUOTA_VEINTICUATRO_MESES= 50007;
        public final static int BAC_COLONES_MINICUOTA_TREINTAISEIS_MESES= 50008;
        public final static int BAC_COLONES_GANE_PREMIOS                = 50009;
        public final static int BAC_COLONES_CREDIT_CARD                 = 50000;

        /**
         * The DOLLARS block mirrors the COLONES block above it: each value is its COLONES
         * counterpart plus 10. For example, GANE_PREMIOS 50009 becomes 50019, and CREDIT_CARD
         * takes the round value in both blocks.
         */
        public final static int BAC_DOLLARS_TASA_CERO_TRES_MESES         = 50011;
        public final static int BAC_DOLLARS_TASA_CERO_SEIS_MESES         = 50012;
        public final static int BAC_DOLLARS_TASA_CERO_DIEZ_MESES         = 50013;
        public final static int BAC_DOLLARS_TASA_CERO_DOCE_MESES         = 50014;
        public final static int BAC_DOLLARS_MINICUOTA_DOCE_MESES         = 50015;
        public final static int BAC_DOLLARS_MINICUOTA_DIECIOCHO_MESES    = 50016;
        public final static int BAC_DOLLARS_MINICUOTA_VEINTICUATRO_MESES = 50017;
        public final static int BAC_DOLLARS_MINICUOTA_TREINTAISEIS_MESES = 50018;
        public final static int BAC_DOLLARS_GANE_PREMIOS                 = 50019;
        public final static int BAC_DOLLARS_CREDIT_CARD                  = 50010;

        public final static int ASK_CUSTOMER_FOR_TIP_AND_SIGNATURE_IN_SCREEN = 543;

        public final static int CAN_ADJUST_TIPS = 539;
        public final static int MANUAL_CARD_INPUT = 540;
        public final static int COMMERCE_EMAIL = 541;
        public final static int COMMERCE_PHONE = 542;

        public final static int TAX_FREE_HIGHTEST_TAX = 534;
        public final static int TAX_FREE_NORMAL_TAX   = 533;
        public final static int TAX_FREE_LOWEST_TAX   = 532;
        public final static int SUPPORTED_TENDER_TYPES= 535;

        public final static int TRANSPARENT_LOGIN_ENABLED      = 536;
        public final static int TRANSPARENT_LOGIN_DESCRIPTION  = 537;
        public final static int TRANSPARENT_LOGIN_ACTIVATE_CODE= 538;

    }

    public class GatewayLegacy {

    }

    // Scale keys occupy 4000 to 4020 and ScaleBarcode keys 2000 to 2004, so the two groups never
    // collide despite their similar names.
    public class Scale {

        public final static int MODEL = 4000;
        public final static int CONNECTION = 4001;
        public final static int COM_PORT = 4002;
        public final static int COM_BAUDS = 4003;
        public final static int COM_PARITY = 4004;
        public final static int STOP_BITS = 4005;
        public final static int DATA_BITS = 4006;
        public final static int FLOW_CONTROL = 4007;
        public final static int REQUEST_SEQUENCE = 4010;
        public final static int START_SEQUENCE = 4011;
        public final static int END_SEQUENCE = 4012;
        public final static int WEIGHT_START = 4013;
        public final static int WEIGHT_END = 4014;
        public final static int HAS_MEASURE = 4015;
        public final static int MEASURE_START = 4016;
        public final static int MEASURE_END  = 4017;
        public final static int HAS_DECIMAL_SEPARATOR = 4018;
        public final static int DECIMAL_SEPARATOR  = 4019;
        public final static int DECIMAL_COUNT  = 4020;

    }

    public class LabelsPrinter {

        public final static int MODEL = 800;
        public final static int CONNECTION = 801;
        public final static int IP_ADDRESS = 802;
        public final static int IP_PORT = 803;
        public final static int DEVICE_NAME = 804;
        public final static int MAC_ADDRESS = 805;
        public final static int VENDOR_ID = 806;
        public final static int PRODUCT_ID = 807;
        public final static int COM_PORT = 808;
        public final static int COM_BAUDS = 809;
        public final static int COM_PARITY = 810;
        public final static int USE_STOP_BIT = 811;

    }

    // KitchenScreen reuses the names SITUATION, ISOFFLINE and DEVICE_NAME from Printer, with its
    // own values 901, 902 and 903.
    public class KitchenScreen {

        public final static int IP_ADDRESS = 900;
        public final static int SITUATION = 901;
        public final static int ISOFFLINE = 902;
        public final static int DEVICE_NAME = 903;

    }

    // Pos holds a single key, 40, the only value below 100 among these groups.
    public class Pos {

        public final static int MODEL = 40;

    }

    public class Cashdro {

        public final static int IP_ADDRESS = 1001;
        public final static int USER = 1002;
        public final static int PASSWORD = 1003;
        public final static int SELLER = 1004;
        public final static int POS = 1005;

    }


    public class ScaleBarcode {

        public final static int PREFIX_CODE = 2000;
        public final static int PRODUCT_ID_DIGITS = 2001;
        public final static int DECIMAL_DIGITS = 2002;
        public final static int CONTENT_TYPE = 2003;
        public final static int BARCODE_FORMAT = 2004;
    }

    public class ProductBarcode {

        public final static int BARCODE_TYPE = 3000;
        public final static int BARCODE_PREFIX = 3001;
    }

}
