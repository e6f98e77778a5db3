package icg.tpv.entities.utilities;

import icg.common.utilities.ICGDateUtils;

import java.sql.Time;
import java.util.Date;

/**
 * Date helpers of the entity library: the common ones of ICGDateUtils plus the time-of-day ones
 * the entities use. Times are java.sql.Time values on the epoch day, as XmlDataUtils reads them.
 */
public class DateUtils extends ICGDateUtils {

	/**
	 * @return yesterday at midnight
	 */
	public static Date getPreviousDate() {
		return addDaysToDate(getCurrentDate(), -1);
	}

	/**
	 * @return the current time of day, to the second
	 */
	public static Time getCurrentTimeWithoutDate() {
		return Time.valueOf(new Time(System.currentTimeMillis()).toString());
	}

	public static Time getTimeByHourMinute(int hour, int minute) {
		return Time.valueOf(String.format("%02d:%02d:00", hour, minute));
	}

	/**
	 * @return true if time1 is earlier in the day than time2; the dates they carry are ignored
	 */
	public static boolean isBeforeTime(Time time1, Time time2) {
		return time1.toString().compareTo(time2.toString()) < 0;
	}

	/**
	 * @return true if date1 falls on an earlier day than date2; the times are ignored
	 */
	public static boolean isBeforeDate(Date date1, Date date2) {
		return !isSameDate(date1, date2) && date1.before(date2);
	}
}
