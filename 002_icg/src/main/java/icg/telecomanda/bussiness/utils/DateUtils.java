/*
 * Converts dates between Date values and two text forms, dd/MM/yyyy and yyyyMMdd, and builds dates
 * whose time of day is cleared. The static formatters are shared by every caller. The yyyyMMdd
 * readers and writers do not fail on missing or unreadable input: they substitute a fixed
 * far-future date.
 */
package icg.telecomanda.bussiness.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils
{
	public static SimpleDateFormat formatdate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
	public static SimpleDateFormat formatdateYYYYMMDD = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    public static SimpleDateFormat formattime = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static SimpleDateFormat formatdatetime = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
	
	public static Date createDate(int year, int month, int day) 
	{
		Calendar calendar = Calendar.getInstance();
		// The month is zero-based, as Calendar expects. Zeroing the seconds here and the
		// milliseconds below makes two calls for the same day compare equal.
		calendar.set(year, month, day, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
    }
	
	public static Date createTime(int hour, int minute) 
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(0, 0, 0, hour, minute, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
    }
	
	public static Date dateWithoutTime(Date date)
    {
    	Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		return calendar.getTime();
    }
	
	public static String getValorFecha(String fechaactual){
		Date fecha;
		Calendar c = Calendar.getInstance();
		try {
			// Unparseable text is replaced by the current moment, so the method returns today's
			// key rather than throwing.
			fecha = formatdate.parse(fechaactual);
		} catch (ParseException e) {
			fecha = new Date();
		}
	  	c.setTime(fecha);
	  	int ano= c.get(Calendar.YEAR);
	  	int mes= c.get(Calendar.MONTH);
	  	int dia= c.get(Calendar.DAY_OF_MONTH);
	  	
	  	String smes, sdia;
	  	// Calendar months start at 0, hence the +1. With the padding below, day 5 of month index 2
	  	// yields "03" and "05".
	  	smes = String.valueOf(mes+1);
	  	sdia = String.valueOf(dia);
	  	
		while (smes.length()<2)
	  		smes = "0" + smes;
		
		while (sdia.length()<2)
			sdia = "0" + sdia;
		
	  	return String.valueOf(ano) + smes + sdia ;
		}
	
	public static Date getFecha(String fechaactual){
		Calendar  c;
		c = Calendar.getInstance();
		
		try {
			
			// Characters 0-3, 4-5 and 6-7 are read as year, month and day, and the month is
			// shifted down by one. Only the date fields are set, so the time of day stays the
			// current one.
			c.set(Integer.valueOf(fechaactual.substring(0, 4)), Integer.valueOf(fechaactual.substring(4, 6)) - 1 , Integer.valueOf(fechaactual.substring(6, 8)));
		} catch (Exception e) {
			// Null, short or non-numeric input ends up here. Month index 1 is February.
			c.set(2050, 1, 1);
		}
		
	  	return c.getTime();
	}
	
	public static String getFechaAsYYYYMMDD(Date fecha){
		if (fecha == null)
		{
			return formatdateYYYYMMDD.format(createDate(2050, 1, 1));
		}
		else
		{
			return formatdateYYYYMMDD.format(fecha);
		}
	}
	
}
