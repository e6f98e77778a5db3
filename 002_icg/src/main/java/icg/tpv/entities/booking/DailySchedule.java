/*
 * Holds one calendar day's breakfast, lunch and dinner schedules, serialized as XML. Each getter
 * creates an empty ShiftSchedule tagged with its shift on first access, so callers never get null,
 * and getShiftScheduleByShiftId routes a shift id to the matching getter.
 */
package icg.tpv.entities.booking;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DailySchedule extends XMLSerializable {
	@Element(required = false)
	public int year;
	@Element(required = false)
	public int month;
	@Element(required = false)
	public int day;

	@Element(required = false)
	private ShiftSchedule breakfastSchedule;
	@Element(required = false)
	private ShiftSchedule lunchSchedule;
	@Element(required = false)
	private ShiftSchedule dinnerSchedule;
	
	public ShiftSchedule getBreakfastSchedule() {
		// Lazy creation also means a schedule absent from the XML reads as an empty schedule
		// rather than null.
		if (breakfastSchedule == null) {
			breakfastSchedule = new ShiftSchedule(Booking.Shift.BREAKFAST);
		}
		
		return breakfastSchedule;
	}

	public void setBreakfastSchedule(ShiftSchedule breakfastSchedule) {
		this.breakfastSchedule = breakfastSchedule;
	}

	public ShiftSchedule getLunchSchedule() {
		if (lunchSchedule == null) {
			lunchSchedule = new ShiftSchedule(Booking.Shift.LUNCH);
		}
		
		return lunchSchedule;
	}

	public void setLunchSchedule(ShiftSchedule lunchSchedule) {
		this.lunchSchedule = lunchSchedule;
	}

	public ShiftSchedule getDinnerSchedule() {
		if (dinnerSchedule == null) {
			dinnerSchedule = new ShiftSchedule(Booking.Shift.DINNER);
		}
		
		return dinnerSchedule;
	}

	public void setDinnerSchedule(ShiftSchedule dinnerSchedule) {
		this.dinnerSchedule = dinnerSchedule;
	}
	
	/**
	 * Returns null for any other id, including Shift.ALL (4).
	 */
	public ShiftSchedule getShiftScheduleByShiftId(int shiftId) {
		switch (shiftId) {
		case Booking.Shift.BREAKFAST:
			return getBreakfastSchedule();
		case Booking.Shift.LUNCH:
			return getLunchSchedule();
		case Booking.Shift.DINNER:
			return getDinnerSchedule();
		default:
			return null;
		}
	}
	
	@Override
	public String toString() {
		// Built through the getters, so printing also creates any missing shift schedules; day,
		// month and year are printed without zero-padding.
		String cab = day + "/" + month + "/" + year + "\n",
			   breakfast = "Desayuno: \n " + getBreakfastSchedule() + "\n",
			   lunch = "Comida: \n " + getLunchSchedule() + "\n",
			   dinner = "Cenda: \n " + getDinnerSchedule() + "\n";
		
		return cab + breakfast + lunch + dinner;
	}
}
