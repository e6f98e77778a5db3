/*
 * Holds a hotel's meal-time settings as a mutable bean: one flag plus a start and an end time for
 * each of breakfast, lunch and dinner, all read and written through plain getters and setters with
 * no checks between them.
 */
package icg.telecomanda.bussiness.entities;

import org.joda.time.LocalTime;

public class HoursHotel extends BaseEntity {

    public HoursHotel() {
    }

    private static final long serialVersionUID = -4197866199337326408L;

    /**
     * This flag is stored apart from the six times, and nothing here stops a time from being set
     * or read while it is false.
     */
    private boolean useHours;
    /**
     * Each of the six times starts as null until its setter runs, and no check keeps an end after
     * its start; Joda LocalTime is immutable, so a returned value cannot be changed by the caller.
     */
    private LocalTime tBreakfastIni;
    private LocalTime tBreakfastEnd;
    private LocalTime tLunchIni;
    private LocalTime tLunchEnd;
    private LocalTime tDinnerIni;
    private LocalTime tDinnerEnd;

    public boolean isUseHours() {
        return useHours;
    }

    public void setUseHours(boolean useHours) {
        this.useHours = useHours;
    }

    public LocalTime getBreakfastIni() {
        return tBreakfastIni;
    }

    public void setBreakfastIni(LocalTime tBreakfastIni) {
        this.tBreakfastIni = tBreakfastIni;
    }

    public LocalTime getBreakfastEnd() {
        return tBreakfastEnd;
    }

    public void setBreakfastEnd(LocalTime tBreakfastEnd) {
        this.tBreakfastEnd = tBreakfastEnd;
    }

    public LocalTime getLunchIni() {
        return tLunchIni;
    }

    public void setLunchIni(LocalTime tLunchIni) {
        this.tLunchIni = tLunchIni;
    }

    public LocalTime getLunchEnd() {
        return tLunchEnd;
    }

    public void setLunchEnd(LocalTime tLunchEnd) {
        this.tLunchEnd = tLunchEnd;
    }

    public LocalTime getDinnerIni() {
        return tDinnerIni;
    }

    public void setDinnerIni(LocalTime tDinnerIni) {
        this.tDinnerIni = tDinnerIni;
    }

    public LocalTime getDinnerEnd() {
        return tDinnerEnd;
    }

    public void setDinnerEnd(LocalTime tDinnerEnd) {
        this.tDinnerEnd = tDinnerEnd;
    }
}
