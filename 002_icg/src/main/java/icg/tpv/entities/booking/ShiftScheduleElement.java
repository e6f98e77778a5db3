package icg.tpv.entities.booking;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A schedule element that has the time of a scheduled day and tells the following number of
 * covers.
 */
@Root(strict = false)
public class ShiftScheduleElement {
	@Element(required = false)
	public int time;
	@Element(required = false)
	public int coverNumber;

	public String getTimeStr() {
		int hour = time / 100;
		int minute = time % 100;
		
		return (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
	}
	
	/**
	 * Integer division truncates before widening, e.g. 1 of 3 covers gives 33.0. A zero total
	 * gives 0.0.
	 */
	public double getPercentage(int coverTotal) {
		return (coverTotal > 0 && coverNumber > 0)? coverNumber * 100 / coverTotal : 0.0;
	}
	
	@Override
	public String toString() {
		return getTimeStr() + " >> " + coverNumber;
	}
}
