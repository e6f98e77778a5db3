/*
 * Holds one seller's resolved shifts for a day, with flags for working and special days.
 */
package icg.tpv.entities.schedule;

import java.util.ArrayList;
import java.util.List;

public class SellerShifts {
    
    public int sellerId;
    public String sellerName;
    public boolean isWorkingDay;
    public boolean isSpecialDay;
    public List<Shift> shifts = new ArrayList<>();
}
