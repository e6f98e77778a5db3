/*
 * Collects, for one day, at most one SellerShifts entry per seller id, found by a linear search
 * over the list. It merges special days (exceptions), normal weekly schedules, non-working days
 * and the shop's default shifts. The outcome depends on call order, because each add method
 * behaves differently when an entry for the seller already exists. Only the first method to create
 * an entry sets its flags. Later calls may add shifts or clear them, but leave the flags as they
 * are.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.seller.Seller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SellerShiftsList extends ArrayList<SellerShifts> {
    
    private static final long serialVersionUID = 8732722616127555227L;

    /**
     * Returns the first entry with this seller id, or null when there is none.
     */
    private SellerShifts getShiftsBySellerId(int sellerId) {
        for (SellerShifts sellerShifts : this) {
            if (sellerShifts.sellerId == sellerId)
                return sellerShifts;
        }
        return null;
    }
    
    public void addSpecialDay(SellerScheduleException scheduleException) {
        // If a normal-day entry already exists, its flags stay unchanged and this exception only
        // adds a shift or clears the existing ones.
        SellerShifts sellerShifts = getShiftsBySellerId(scheduleException.sellerId);
        
        if (sellerShifts == null) {
            sellerShifts = new SellerShifts();
            sellerShifts.sellerId = scheduleException.sellerId;
            sellerShifts.sellerName = scheduleException.sellerName;
            sellerShifts.isWorkingDay = scheduleException.isLaborable;
            sellerShifts.isSpecialDay = true;
            add(sellerShifts);
        }
        
        // Shifts are kept sorted by start time: adding 16:00 and then 09:00 leaves the order
        // 09:00, 16:00.
        if (sellerShifts.isWorkingDay) {
            Shift shift = new Shift();
            shift.startTime = scheduleException.startTime;
            shift.endTime = scheduleException.endTime;
            sellerShifts.shifts.add(shift);
            if (sellerShifts.shifts.size() > 1)
                Collections.sort(sellerShifts.shifts);
        } else {
            // A non-working exception removes every shift already collected for the seller,
            // including shifts that came from earlier calls.
            sellerShifts.shifts.clear();
        }
    }

    public void addNormalDay(SellerSchedule sellerSchedule) {
        SellerShifts sellerShifts = getShiftsBySellerId(sellerSchedule.sellerId);
        
        // Only an entry created by addSpecialDay is marked special, so only that kind of entry
        // blocks normal schedules here.
        if (sellerShifts != null && sellerShifts.isSpecialDay)
            return; //special days always takes precedence over normal days
        
        if (sellerShifts == null) {
            sellerShifts = new SellerShifts();
            sellerShifts.sellerId = sellerSchedule.sellerId;
            sellerShifts.sellerName = sellerSchedule.name;
            sellerShifts.isWorkingDay = true;
            sellerShifts.isSpecialDay = false;
            add(sellerShifts);
        }
        
        // False only when addNotWorkingDay created the entry first, so a later working schedule
        // adds no shift for that seller.
        if (sellerShifts.isWorkingDay) {
            Shift shift = new Shift();
            shift.startTime = sellerSchedule.startTime;
            shift.endTime = sellerSchedule.endTime;
            sellerShifts.shifts.add(shift);
            if (sellerShifts.shifts.size() > 1)
                Collections.sort(sellerShifts.shifts);
        }
    }
    
    public void addNotWorkingDay(SellerSchedule sellerSchedule) {
        // Creates a non-working entry with no shifts, and only when the seller has no entry yet;
        // an existing entry is left untouched.
        SellerShifts sellerShifts = getShiftsBySellerId(sellerSchedule.sellerId);
        
        if (sellerShifts == null) {
            sellerShifts = new SellerShifts();
            sellerShifts.sellerId = sellerSchedule.sellerId;
            sellerShifts.sellerName = sellerSchedule.name;
            sellerShifts.isWorkingDay = false;
            sellerShifts.isSpecialDay = false;
            add(sellerShifts);
        }
    }    
    
    /**
     * Used as a fallback for sellers with no entry yet; it adds each shop shift as a new Shift
     * object, in the order given, without sorting.
     */
    public void addDefaultShopSchedule(Seller seller, List<Shift> shopShifts) {
        //if this seller already has shifts in the list, they take precedence over the default shop schedule
        SellerShifts sellerShifts = getShiftsBySellerId(seller.sellerId);
        if (sellerShifts == null) {
            sellerShifts = new SellerShifts();
            sellerShifts.sellerId = seller.sellerId;
            sellerShifts.sellerName = seller.getName();
            sellerShifts.isWorkingDay = true;
            sellerShifts.isSpecialDay = false;
            
            for (Shift shopShift : shopShifts)
                sellerShifts.shifts.add(new Shift(shopShift.startTime, shopShift.endTime));

            add(sellerShifts);
        }
    }
}
