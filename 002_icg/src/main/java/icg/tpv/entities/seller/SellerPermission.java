/*
 * One seller permission: an id, a parent id, a description, a comment and a check state, plus a
 * link to the SellerPermissionList that holds it. The public constants name the permission ids in
 * numeric groups: configuration 1 to 29, sales 30 to 47, cash 50 to 62, warehouse 65 to 67,
 * consults 70 to 74, then single entries 75 to 79. Some numbers in between have no constant.
 * Changes made through setChecked are reported to the parent list, while initializeChecked sets
 * the state without reporting.
 */
package icg.tpv.entities.seller;

public class SellerPermission implements ISellerPermission {

    private int id;
    /**
     * A plain stored value, unlike PosSellerProfileDashboardPermission, whose parent id is always
     * 0.
     */
    private int parentId;
    
    /**
     * While null, setChecked only stores the value and reports nothing.
     */
    public SellerPermissionList parent;
    
    private boolean isChecked;
    /**
     * Configuration ids: the access entry is 1 and the individual options run from 2 to 29. More
     * configuration ids follow at 77 to 79.
     */
    public static final int CONFIG_ACCESS = 1;    
    
    public static final int CONFIG_PRODUCT = 2;
    public static final int CONFIG_SIZES = 3;
    public static final int CONFIG_MODIFIERS = 4;
    public static final int CONFIG_MENUS = 5;
    public static final int CONFIG_PRICELIST = 6;
    public static final int CONFIG_SELLER = 7;
    public static final int CONFIG_CUSTOMER = 8;
    public static final int CONFIG_PROVIDER = 9;
    public static final int CONFIG_PAYMENTMEAN = 10;
    public static final int CONFIG_TAX = 11;
    public static final int CONFIG_CURRENCY = 12;
    public static final int CONFIG_EXCHANGERATE = 13;    
    public static final int CONFIG_SHOP = 14;
    public static final int CONFIG_POS = 15;
    public static final int CONFIG_POSTYPES = 16;
    public static final int CONFIG_DEVICE = 17;
    public static final int CONFIG_KITCHENPRINTER = 18;
    public static final int CONFIG_PROFILE = 19;
    
    public static final int CONFIG_DOCDESIGN = 20;
    public static final int CONFIG_ROOMDESIGN = 21;
    public static final int CONFIG_DISCOUNT_REASON = 22;
    public static final int CONFIG_RESET = 23;
    public static final int CONFIG_LANGUAGE = 24;
    public static final int CONFIG_LOCK = 25;
    public static final int CONFIG_EXPORT = 26;
    public static final int CONFIG_DELETE_SALES = 27;
    public static final int CONFIG_KIOSK = 28;
    public static final int CONFIG_LABELDESIGN = 29;
    
    /**
     * Sales ids run from 30 to 47, with no constant for 36.
     */
    public static final int SALE_ACCESS = 30;
    public static final int SALE_DISCOUNT_PRICE = 31;
    public static final int SALE_LINE_RETURN = 32;
    public static final int SALE_LINE_DELETE = 33;
    public static final int SALE_DOCUMENT_RETURN = 34;
    public static final int SALE_TOTALIZE = 35;
    public static final int SALE_LOCK_ACCESS = 37;
    public static final int SALE_DOCUMENT_INVOICE = 38;
    
    public static final int SALE_SUBTOTAL = 39;
    public static final int SALE_PRICELIST = 40;
    public static final int SALE_SERVICECHARGE = 41;//Service charge
    public static final int SALE_PRINT_DOC_RANGE = 42;
    public static final int SALE_LOCK_DELETION = 43;
    public static final int SALE_LINE_UNITS = 44;
    public static final int SALE_PRICE = 45;
    public static final int SALE_DISCOUNT = 46;
    public static final int SALE_NEWLINE_DELETE = 47;
    
    /**
     * Cash ids: 56 and 57 have no constant, so the Z count entries start at 58.
     */
    public static final int CASH_ACCESS = 50;
    public static final int CASH_IN = 51;
    public static final int CASH_OUT = 52;
    public static final int CASH_COUNTX = 53;
    public static final int CASH_RECEIVABLE = 54;
    public static final int CASH_OPEN_CASHDRAW = 55;

    public static final int CASH_COUNTZ = 58;
    public static final int CASH_COUNTZ_DECLARATION = 59;
    public static final int CASH_COUNTZ_REVIEW = 60;
    public static final int CASH_COUNTZ_CONTROL = 61; 
    public static final int CASH_COUNTZ_REPORT = 62;
    
    public static final int WAREHOUSE_ACCESS = 65;
    public static final int PURCHASE = 66;
    public static final int INVENTORY = 67;
    
    public static final int CONSULT_ACCESS = 70;    
    public static final int CONSULT_SALE = 71;
    public static final int CONSULT_PURCHASE = 72;
    public static final int CONSULT_CASHCOUNT = 73;
    public static final int CONSULT_CASHTRANS = 74;
    
    public static final int STATISTICS_ACCESS = 75;
    
    public static final int KIOSK_ACCESS = 76;    
    
    /**
     * Configuration ids placed after the other groups, so configuration is not one contiguous
     * range.
     */
    public static final int CONFIG_EXTERNAL_MODULES = 77;
    public static final int CONFIG_SHIFTS = 78; 
    public static final int CONFIG_EDIT_TIME_CLOCK = 79;
    
    private String description;
    private String comment;
    
    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description == null? "": description;
    }

    @Override
    public String getComment() {
        // A missing comment, like a missing description, reads back as an empty string.
        return comment == null? "": comment;
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    @Override
    public int getParentId() {
        return parentId;
    }
    
    
    @Override
    public boolean isChecked() {
        return isChecked;
    }
    
    /**
     * Sets the state without calling the parent list, so no change is reported.
     */
    public void initializeChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    
    @Override
    public void setChecked(boolean isChecked) {
        // The new state is stored first, and then the parent gets this id and state. For example,
        // setChecked(true) on id 31 calls notifyPermissionChanged(31, true).
        this.isChecked = isChecked;
        if (parent != null)
            parent.notifyPermissionChanged(this.id, this.isChecked);
    }
}
