/*
 * Static helpers over Calendar and Date that build, shift, compare and format dates in the default
 * time zone and locale. Each method obtains its own Calendar from Calendar.getInstance, sets or
 * adds fields, and returns a new Date or string, so no state is shared between calls. At this
 * API's edges months are 1-based, and they are converted to Calendar's 0-based months inside.
 * Week, month and year helpers start from the current instant, and the last-of-week helper is
 * built from the first-of-week one.
 */
package icg.common.utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ICGDateUtils 
{
	/**
	 * @return The date, removing the time
	 */
	public static Date getCurrentDate()
	{
		Calendar calendar = Calendar.getInstance();
		
		// Reads today's year, month and day back and resets hours, minutes and seconds to 0 to get
		// today's midnight.
		calendar.set(calendar.get(Calendar.YEAR),  calendar.get(Calendar.MONTH),  calendar.get(Calendar.DATE), 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Date date = new Date(calendar.getTimeInMillis());
		
		return date;
	}
	
	/**
	 * @return The current date as a string in the format dd MMM yyyy (23 jun 2010)
	 */
	public static String getCurrentDateAsString()
	{
		Date date = getCurrentDate();
		// The pattern is formatted in the default locale, so the month abbreviation changes with
		// it.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
		
		return sdf.format(date);
	}

	/**
	 * @return The current year as a integer
	 */
	public static int getCurrentYear()
	{
		Calendar calendar = Calendar.getInstance();
		
		return calendar.get(Calendar.YEAR);
	}
	
	/**
	 * @return The current month as a integer (1..12). This method adds 1 to the default implementation
	 */
	public static int getCurrentMonth()
	{
		Calendar calendar = Calendar.getInstance();
		
		// Calendar.MONTH counts January as 0, so June reads 5 and is returned as 6.
		return calendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * @return The day of the month (1..31)
	 */
	public static int getCurrentDayNumber()
	{
		Calendar calendar = Calendar.getInstance();
		
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * @return The day of the month from date (1..31)
	 */
	public static int getDayNumber(Date date)
	{
		Calendar calendar = Calendar.getInstance();
		Date curDate;
		
		curDate = date;
		calendar.setTime(curDate);

		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * @param date
	 * @return The day of the month from date (1..31) as a string
	 */
	public static String getDayNumberAsString(Date date)
	{
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(date);

		return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
	}
	
	/**
	 * Get the date in a medium format
	 * @param date
	 * @return The date as String
	 */
	public static String getDateAsString(Date date)
	{
		if (date == null)
			return "";
		
		// The MEDIUM style text depends on the default locale, both in field order and in month
		// names.
		return SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, Locale.getDefault()).format(date);
	}
	
	/**
	 * Get the date using the input pattern
	 * @param date
	 * @param pattern
	 * @return The date as String
	 */
	public static String getDateAsString(Date date, String pattern)
	{
		if (date == null)
			return "";
		
		// A null or empty pattern falls back to the same "dd MMM yyyy" layout used by
		// getCurrentDateAsString.
		if (pattern == null || pattern.length() == 0)
			pattern = "dd MMM yyyy";
		
		return new SimpleDateFormat(pattern).format(date);
		
	}
	
	/**
	 * Get the time using the input pattern
	 * @param date
	 * @param pattern
	 * @return The time as String
	 */
	public static String getTimeAsString(Date date, String pattern)
	{
		if (date == null)
			return "";
		
		// Unlike getDateAsString, pattern gets no fallback here, so callers must pass a valid
		// non-null pattern.
		return new SimpleDateFormat(pattern).format(date);
	}
	
	/**
	 * Use this method instead of constructing java.util.Date yourself
	 * @param year
	 * @param month, where month is 1-based
	 * @param date
	 * @return The date with time 00:00:00
	 */
	public static Date getDate(int year, int month, int date)
	{
		Calendar calendar = Calendar.getInstance();

		// month - 1 maps the 1-based input to Calendar's months; Calendar is lenient by default,
		// so month 13 of year Y rolls over to January of Y+1.
		calendar.set(year, month - 1, date, 0, 0, 0);
		
		return calendar.getTime();
	}
	
	/**
	 * @param date1
	 * @param date2
	 * @return true if both dates fall on the same day
	 */
	public static boolean isSameDate(Date date1, Date date2)
	{
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(date1);

		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(date2);
		
		// Only the local year, month and day are compared, so two instants hours apart on the same
		// calendar day match.
		return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&  
			calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && 
			calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH));
	}
	
	/**
	 * @param date
	 * @param beginDate
	 * @param endDate
	 * @return true if date is between beginDate and endDate
	 */
	public static boolean isInRange(Date date, Date beginDate, Date endDate)
	{
		if (date == null || beginDate == null || endDate == null)
			return false;
		
		// Same-day checks come first so both ends count as whole days: a time later on endDate's
		// day is accepted even though it is after endDate.
		if (isSameDate(date, beginDate) || isSameDate(date, endDate))
			return true;
		
		// Otherwise date must lie strictly between the two instants.
		return date.after(beginDate) && date.before(endDate);
	}
	
	/**
	 * @return The current time
	 */
	public static Date getCurrentTime()
	{
		return Calendar.getInstance().getTime();
	}
	
	/**
	 * @return The current date as a string in the format HH:mm
	 */
	public static String getCurrentTimeAsString()
	{
		Date date = getCurrentTime();
		// HH is the 24-hour field, so mid-afternoon shows as 15:05, not 03:05.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		
		return sdf.format(date);
	}

	/**
	 * Minutes are added and then seconds, with carries into larger fields; for example minutes 1
	 * and seconds 90 shift the date by 150 seconds, and negative values move it back.
	 */
	public static Date addMinutesToDate(Date date, int minutes, int seconds)
	{
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(date);
		calendar.add(Calendar.MINUTE, minutes);
		calendar.add(Calendar.SECOND, seconds);
		
		return calendar.getTime();
	}
	
	/**
	 * @param hours, in 0..23 range
	 * @param minutes, in 0..59 range
	 * @return The Date with the given date and time (seconds set to 0)
	 */
	public static Date getTime(int year, int month, int day, int hours, int minutes)
	{
		Calendar calendar = Calendar.getInstance();
		
		// month is 1-based like getDate; seconds are fixed at 0.
		calendar.set(year, month - 1, day, hours, minutes, 0);
		
		return calendar.getTime();
	}
	
	/**
	 * @return the day when the current week starts
	 */
	public static Date getFirstDateOfWeek()
	{
		Calendar calendar = Calendar.getInstance();
		// Week number and year are captured before clear() wipes every field.
		int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
		int currentYear = calendar.get(Calendar.YEAR);
		if (currentWeek == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER)
			currentYear++;
		else if (currentWeek >= 52 && calendar.get(Calendar.MONTH) == Calendar.JANUARY)
			currentYear--;
		
		// clear() also zeroes the time fields, so the rebuilt date falls at midnight.
		calendar.clear();
		
		// With only week and year set, Calendar resolves the day to the locale's first day of the
		// week.
		calendar.set(Calendar.WEEK_OF_YEAR, currentWeek);
		calendar.set(Calendar.YEAR, currentYear);
		
		return calendar.getTime();
	}
	
	/**
	 * @return the day when the current week ends
	 */
	public static Date getLastDateOfWeek()
	{
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(getFirstDateOfWeek());
		// Six days after the first day gives the seventh day of that week, still at midnight.
		calendar.add(Calendar.DATE, 6);
		
		return calendar.getTime();
	}

	/**
	 * @return the day when the current month starts
	 */
	public static Date getFirstDateOfMonth()
	{
		Calendar calendar = Calendar.getInstance();
		
		calendar.set(calendar.get(Calendar.YEAR),  calendar.get(Calendar.MONTH),  1, 0, 0, 0);

		return calendar.getTime();
	}
	
	/**
	 * @return the day when the current month ends
	 */
	public static Date getLastDateOfMonth()
	{
		Calendar calendar = Calendar.getInstance();
		// getActualMaximum yields 28 to 31 for the current month, for example 29 in a leap-year
		// February.
		int lastDate = calendar.getActualMaximum(Calendar.DATE);
		
		calendar.set(calendar.get(Calendar.YEAR),  calendar.get(Calendar.MONTH),  lastDate, 0, 0, 0);
		
		return calendar.getTime();
	}
	
	/**
	 * @param month, where month is 1 based
	 * @param year
	 * @return the day when the input month (year) starts
	 */
	public static Date getFirstDateOfMonth(int month, int year)
	{
		Calendar calendar = Calendar.getInstance();
		
		calendar.set(year,  month - 1, 1, 0, 0, 0);
		
		return calendar.getTime();
	}

	/**
	 * @param month, where month is 1 based
	 * @param year
	 * @return the day when the input month (year) ends
	 */
	public static Date getLastDateOfMonth(int month, int year)
	{
		Calendar calendar = Calendar.getInstance();
		
		// Day 1 is set first so getActualMaximum measures the requested month instead of whichever
		// month the current instant is in.
		calendar.set(year,  month - 1, 1, 0, 0, 0);

		int lastDate = calendar.getActualMaximum(Calendar.DATE);
		
		calendar.set(year,  month - 1, lastDate, 0, 0, 0);
		
		return calendar.getTime();
	}
	
	/**
	 * @return the day when the current year starts
	 */
	public static Date getFirstDateOfYear()
	{
		Calendar calendar = Calendar.getInstance();
		
		// Month 0 is January in Calendar's numbering.
		calendar.set(calendar.get(Calendar.YEAR),  0, 1, 0, 0, 0);

		return calendar.getTime();
	}
	
	/**
	 * @return the day when the current year ends
	 */
	public static Date getLastDateOfYear()
	{
		Calendar calendar = Calendar.getInstance();
		
		// Month 11 is December, so this is midnight on its 31st.
		calendar.set(calendar.get(Calendar.YEAR),  11, 31, 0, 0, 0);
		
		return calendar.getTime();
	}
	
	/**
	 * @param year
	 * @return the day when the input year starts
	 */
	public static Date getFirstDateOfYear(int year)
	{
		Calendar calendar = Calendar.getInstance();
		
		calendar.set(year, Calendar.JANUARY, 1, 0, 0, 0);

		return calendar.getTime();
	}
	
	/**
	 * @param year
	 * @return the day when the input year ends
	 */
	public static Date getLastDateOfYear(int year)
	{
		Calendar calendar = Calendar.getInstance();
		
		calendar.set(year,  11, 31, 0, 0, 0);
		
		return calendar.getTime();
	}
	
	/**
	 * @param date
	 * @param days, input date will be incremented with this number
	 * @return date + days
	 */
	public static Date addDaysToDate(Date date, int days)
	{
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(date);
		// add carries across month and year ends, and a negative count moves the date back.
		calendar.add(Calendar.DATE, days);

		return calendar.getTime();
	}
	
	public static int getDayOfWeek()
	{
		Calendar calendar = Calendar.getInstance();
		
		// DAY_OF_WEEK runs from 1 for SUNDAY to 7 for SATURDAY, whatever the locale's first
		// weekday is.
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Builds a six-digit HHmmss string with no separators on the 24-hour clock, for example
	 * 9:05:03 gives "090503".
	 */
	public static String getTimeHHMMSS(Date date)
	{
		String returnTime = "";
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(date);

		String hours = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		// Each part is left-padded with zeros to two digits.
		while(hours.length() < 2)
			hours = "0" + hours;
		returnTime += hours;
		String minutes = String.valueOf(calendar.get(Calendar.MINUTE));
		while(minutes.length() < 2)
			minutes = "0" + minutes;
		returnTime += minutes;
		String seconds = String.valueOf(calendar.get(Calendar.SECOND));
		while(seconds.length() < 2)
			seconds = "0" + seconds;
		returnTime += seconds;

		return returnTime;
	}

	/**
	 * Builds a ddMMyyyy string with no separators.
	 */
	public static String getDDMMYYYFromDate(Date date)
	{
		String returnDate = "";
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(date);

		returnDate = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		if(returnDate.length() < 2)
			returnDate = "0" + returnDate;
		returnDate += String.valueOf(calendar.get(Calendar.MONTH) + 1);
		// Day is already two digits, so a total under 4 means a one-digit month: day 5 and month 3
		// give "053", and a 0 inserted at index 2 makes "0503".
		if(returnDate.length() < 4)
			returnDate = returnDate.substring(0, 2) + "0" + returnDate.substring(2);
		returnDate += String.valueOf(calendar.get(Calendar.YEAR));
		
		return returnDate;
	}
	
	/**
	 * @param beginDate
	 * @param endDate
	 * @return the number of days, hours and minutes that are between dates
	 */
	public static Period getPeriodBetweenDates(Date beginDate, Date endDate)
	{
		Period period = new Period();
		long startTime = beginDate.getTime();
		long endTime = endDate.getTime();
		long diffTime = endTime - startTime;

		// Integer division on the millisecond difference: 86,400,000 ms per day, then the
		// remainder split into 3,600,000 ms hours and 60,000 ms minutes. For 90,061,000 ms the
		// result is 1 day, 1 hour, 1 minute, and the leftover second is dropped; if endDate is
		// before beginDate every part comes out negative.
		period.days = diffTime / (1000 * 60 * 60 * 24);
		period.hours = (diffTime % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		period.minutes = (diffTime % (1000 * 60 * 60)) / (1000 * 60);
		
		return period;
	}

    public static long getDateDiff(Date beginDate, Date endDate, TimeUnit timeUnit) {
    	
    	long result = 0;
    	
    	// If either date is null the result is 0 instead of an exception.
    	if (beginDate != null && endDate != null) {
    	
	    	long diffInMillis = endDate.getTime() - beginDate.getTime();	
	    	// convert truncates toward zero, so 119,999 ms expressed in MINUTES gives 1.
	    	result = timeUnit.convert(diffInMillis, TimeUnit.MILLISECONDS);
    	}		
        
    	return result;
    }
}
