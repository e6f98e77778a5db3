/*
 * A time span whose natural order is by start time only; end times are ignored when comparing.
 */
package icg.tpv.entities.schedule;

import java.sql.Time;

public class Shift implements Comparable<Shift> {
    
    public Time startTime;
    public Time endTime;
    
    public Shift() {}
    
    public Shift(Time startTime, Time endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
    
    @Override
    public int compareTo(Shift other) {
        if (this.startTime.before(other.startTime))
            return -1;
        if (this.startTime.after(other.startTime))
            return 1;
        return 0;
    }      
}
