/*
 * Maps each kind of shop relation to a fixed integer table code, read through tableCode.
 */
package icg.tpv.entities.shop;

public enum ShopRelationType {
   
    PAYMENT_MEAN (501), //payment means
    CURRENCY (399),
    PRICE_LIST (899),
    SELLER (1399),
    ROOM (1099), //dining rooms
    DISCOUNT_REASON (601),
    LABEL_DESIGN (1699);
    
    public final int tableCode;
    
    ShopRelationType(int tableCode){
        this.tableCode = tableCode;
    }
}
