package icg.tpv.entities.shop;

/**
 * Ids of shop_param rows; each constant is a row key, so changing a value points the code at a
 * different stored parameter.
 */
public class ShopParam {

    // Id de shop_param: identificador del diario del sistema con el que crear comprobantes contables
    public static final int COMPROBANTE_DIARIO_COUNTER = 1;

    public static final int RUPTURE_TIME = 11;
    public static final int WORKING_WEEKDAYS = 2;

    public static final int TIP_BANK_FEE = 100;
    public static final int TIP_SHOP_FEE = 101;
    public static final int TIP_SHOP_1 = 102;
    public static final int TIP_SHOP_2 = 103;
    public static final int TIP_SHOP_3 = 104;

    public static final int Z_DISCREPANCY_WARNING = 105;
    public static final int Z_DISCREPANCY_AMOUNT = 106;

}
