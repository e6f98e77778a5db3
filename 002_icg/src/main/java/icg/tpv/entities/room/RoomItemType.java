/*
 * Integer codes for the kinds of items that can be placed in a room, stored in RoomElement.type,
 * with two checks on them that other code uses to treat some kinds differently.
 */
package icg.tpv.entities.room;

public class RoomItemType {
    public static final int Table2_Tall = 0;
    public static final int Table2 = 1;
    public static final int Table4 = 2;
    public static final int Sofa4 = 3;
    public static final int Sofa2 = 4;
    public static final int Table8 = 5;
    public static final int Bar = 6;
    public static final int Plant1 = 7;
    public static final int Plant2 = 8;
    public static final int Table_Vip = 9;
    public static final int Pool = 10;
    public static final int Sofa1 = 11;
    public static final int Table4_Round = 12;
    public static final int Umbrella = 13;
    public static final int Table2_garden = 14;
    public static final int Table4_garden = 15;
    public static final int Wall = 16; 
    public static final int Hammock = 17; 

    
    /**
     * True only for Plant1, Plant2, Umbrella and Wall; Room skips elements of these types when
     * renumbering default products.
     */
    public static boolean isOrnament(int itemType){
    	return (itemType == Plant1
                || itemType == Plant2
                || itemType == Umbrella
                || itemType == Wall);
    }
    
    
    /**
     * True only for the Bar code.
     */
    public static boolean isBar(int itemType){
    	return (itemType == Bar);
    }    
}
