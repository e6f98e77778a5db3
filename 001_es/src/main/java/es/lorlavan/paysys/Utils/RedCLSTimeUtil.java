/*
 * Produces formatted date strings from a time obtained asynchronously, with static helpers for
 * parsing and reformatting timestamps. The int constructor starts a TimeSyncTask that writes the
 * static currentDate, either from the SNTP client or from the device clock. Each format method
 * then clears currentDate. The shared SimpleDateFormat fields are switched to the CET zone only
 * when a TimeSyncTask runs onPreExecute; until then they use the default zone.
 */
package es.lorlavan.paysys.Utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class RedCLSTimeUtil {

    /**
     * Chooses the output of getFormattedDate: 0, 1, 2 or 3; any other value yields null.
     */
    private int formatMode;

    /**
     * Starts no sync task, so getFormattedDate depends on a currentDate left by another instance
     * and uses formatMode 0.
     */
    public RedCLSTimeUtil() {
    }

    /**
     * Constructor público que obtiene la hora de un servidor NTP
     */
    public RedCLSTimeUtil (int mode) {

        formatMode = mode;

        syncTask = new TimeSyncTask();
        // From Honeycomb on, the task goes to the thread-pool executor so it runs in parallel with
        // other AsyncTasks instead of waiting in the serial queue.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            syncTask.execute((Void[])null);
        }
    }

    /**
     * Get formatted date according to the format mode selected
     */
    public String getFormattedDate(){
    	// The volatile field is read once into a local so one consistent value is checked and
    	// formatted; it stays null until doInBackground finishes.
    	final Date date = currentDate;
    	if(date!=null){
    		// 0 gives MMddHH, 1 gives yyyy-MM-dd HH:mm:ss, 2 gives yyyyMMdd HHmmss, 3 gives
    		// ddMMyyHHmm.
    		switch(this.formatMode){
	    		case 0:
	    			return getCurrentMonthDayHour (date);
	
	    		case 1:
	    			return getMoment (date);
						
	    		case 2:
		    		return getCurrentTime (date);
		    	case 3:
		    		return getCurrentTimeParaFirma (date);
	    	}
		}
    	// Null means the sync has not finished yet, the date was already consumed by an earlier
    	// call, or the mode is unknown.
    	return null;
	}

    /**
      *
      * Devuelve la fecha indicada formateada como "ddMMyyHHmm"
      *
      * @return Un String con la fecha formateada
      */
    public static String getCurrentTimeParaFirma(Date date) {

        final String result = signatureTimeFormat.format(date);
        // Clearing the shared date makes each synced time usable for only one formatted result; a
        // second getFormattedDate call returns null until another sync runs.
        currentDate=null;
        return result;
    }

  	/**
  	 *
  	 * Devuelve la fecha indicada formateada como "MMddHH"
  	 *
  	 * @return String con la fecha formateada
  	 */

     public String getCurrentMonthDayHour (Date date) {

        final String result = monthDayHourFormat.format(date);
        currentDate=null;
        return result;
     }


    /**
     *
     * Devuelve la fecha indicada formateada como "yyyyMMdd HHmmss"
     *
     * @return Un String con la fecha formateada
     */
    public static String getCurrentTime(Date date) {

        final String result = fullDateTimeFormat.format(date);
        currentDate=null;
        return result;
    }

    /**
     *
     * Devuelve la fecha indicada formateada como "yyyy-MM-dd HH:mm:ss"
     *
     * @return Un String con la fecha formateada
     */
    public static String getMoment(Date date) {

        final String result =  isoDateTimeFormat.format(date);
        currentDate=null;
        return result;
    }

    public static String getDiaTimestamp(Date date) {

  		// Uses a new formatter in the default zone, not the CET zone the shared formatters are set
  		// to.
  		SimpleDateFormat ft = new SimpleDateFormat ("dd");

  		return ft.format(date);
    }

    public static String getMesTimestamp(Date date) {

  		SimpleDateFormat ft = new SimpleDateFormat ("MM");

  		return ft.format(date);
    }

    public static String getAnoTimestamp(Date date) {

  		SimpleDateFormat ft = new SimpleDateFormat ("yyyy");

  		return ft.format(date);
    }


    /**
     * @param diaS String con formato aaaammdd.
     * @return El día de la fecha en formato dd.
     */

    public static String getDiaTimestamp(String diaS) {
    	
    	Date fecha;
    	try{
    		// Expects yyyyMMdd in the zone of the shared compact formatter.
    		fecha = compactDateFormat.parse(diaS);
    	}catch(ParseException e){
    		Log.e("TimeUtil", e.getLocalizedMessage());
    		// On unparseable input a fixed day string is returned, not an error.
    		return new String("24");
    	}
    	SimpleDateFormat ft = new SimpleDateFormat ("dd");
    	// Formatting in the same zone that was used for parsing keeps the day from shifting across
    	// midnight.
    	ft.setTimeZone(compactDateFormat.getTimeZone());
    	return ft.format(fecha);
    }

    /**
     * 
     * @param mesS String con formato aaaammdd.
     * @return El mes de la fecha en formato MM.
     */
    public static String getMesTimestamp(String mesS) {

    	Date fecha;
    	try{
    		fecha = compactDateFormat.parse(mesS);
    	}catch(ParseException e){
    		Log.e("TimeUtil", e.getLocalizedMessage());
    		return new String("11");
    	}
  		SimpleDateFormat ft = new SimpleDateFormat ("MM");
  		ft.setTimeZone(compactDateFormat.getTimeZone());

  		return ft.format(fecha);
    }

    /**
     * @param anoS String con formato aaaammdd.
     * @return El año de la fecha en formato yyyy.
     */
    public static String getAnoTimestamp(String anoS) {

    	Date fecha;
    	try{
    		fecha = compactDateFormat.parse(anoS);
    	}catch(ParseException e){
    		Log.e("TimeUtil", e.getLocalizedMessage());
    		return new String("2012");
    	}
  		SimpleDateFormat ft = new SimpleDateFormat ("yyyy");
  		ft.setTimeZone(compactDateFormat.getTimeZone());

  		return ft.format(fecha);
    }
    
    /**
     * Static and shared by every instance and thread; their zone is changed in onPreExecute.
     */
    private static SimpleDateFormat monthDayHourFormat = new SimpleDateFormat("MMddHH");
    private static SimpleDateFormat signatureTimeFormat = new SimpleDateFormat("ddMMyyHHmm");
    private static SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
    private static SimpleDateFormat millisTimestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
    private static SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    
    /**
     * Written by the background task and cleared by the format methods; volatile so the UI thread
     * sees the background write.
     */
    private static volatile Date currentDate;
    /**
     * Static, so each new instance replaces the previous task reference.
     */
    private static TimeSyncTask syncTask;
    
    /**
     * Tarea asíncrona para sincronizar con el servidor de hora NTP
     */
    class TimeSyncTask extends AsyncTask<Void, Void, Date> {

        List<String> ntpServers = new ArrayList<String>();
        SntpClient sntpClient;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Only one server is listed, so a single failed request falls back to the local clock.
            ntpServers.add("nist1-lv.ustiming.org");

            // Cleared before the background work so getFormattedDate returns null until the new
            // time is ready.
            currentDate = null;
            // All six shared formatters are moved to CET here, and this also affects the static
            // parse helpers from then on.
            monthDayHourFormat.setTimeZone(TimeZone.getTimeZone("CET"));
            signatureTimeFormat.setTimeZone(TimeZone.getTimeZone("CET"));
            fullDateTimeFormat.setTimeZone(TimeZone.getTimeZone("CET"));
            millisTimestampFormat.setTimeZone(TimeZone.getTimeZone("CET"));
            isoDateTimeFormat.setTimeZone(TimeZone.getTimeZone("CET"));
            compactDateFormat.setTimeZone(TimeZone.getTimeZone("CET"));
        }

        @Override
        protected Date doInBackground(Void... params) {
            sntpClient = new SntpClient();
            // Si ningun servidor responde se usa la hora local
            Boolean success = false;
            // Tries servers in order with a 3000 timeout and stops at the first success.
            for (int i=0; i<ntpServers.size() && !success; i++){
                success = sntpClient.requestTime(ntpServers.get(i), 3000);
            }
           // Success uses the SNTP client's time; otherwise the device clock, so currentDate is
           // never null after this step.
           if (success) currentDate = new Date(sntpClient.getNtpTime());
            else currentDate = new Date();
            return currentDate;
        }

        @Override
        protected void onPostExecute(Date result) {
            super.onPostExecute(result);
        }


    }
    
    public static String getFechaEntendibleSoap(String fecha){
    	Date fechaDate;
    	try{
    		// Input must match yyyy-MM-dd HH:mm:ss.S; any other form returns the fixed fallback
    		// string.
    		fechaDate = millisTimestampFormat.parse(fecha);
    	}catch(ParseException e){
    		Log.e("TimeUtil", e.getLocalizedMessage());
    		return new String("00/00/00 00:00:00");
    	}
    	// The output formatter copies the parser's zone so the shown hour matches the parsed hour.
    	SimpleDateFormat ft = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss");
    	ft.setTimeZone(millisTimestampFormat.getTimeZone());
    	return ft.format(fechaDate);
    }
    
    public static String getFechaSoap(String fecha){
    	Date fechaDate;
    	try{
    		fechaDate = millisTimestampFormat.parse(fecha);
    	}catch(ParseException e){
    		Log.e("TimeUtil", e.getLocalizedMessage());
    		return new String("00/00/00");
    	}
    	SimpleDateFormat ft = new SimpleDateFormat ("dd/MM/yyyy");
    	ft.setTimeZone(millisTimestampFormat.getTimeZone());
    	return ft.format(fechaDate);
    }
    
    public static String getHoraSoap(String hora){
    	Date fechaDate;
    	try{
    		fechaDate = millisTimestampFormat.parse(hora);
    	}catch(ParseException e){
    		Log.e("TimeUtil", e.getLocalizedMessage());
    		return new String("00:00");
    	}
    	SimpleDateFormat ft = new SimpleDateFormat ("HH:mm");
    	ft.setTimeZone(millisTimestampFormat.getTimeZone());
    	return ft.format(fechaDate);
    }
    
    /**
     * Produces the same dd/MM/yyyy output and fallback as getFechaSoap.
     */
    public static String getFechaCifrado(String hora){
    	Date fechaDate;
    	try{
    		fechaDate = millisTimestampFormat.parse(hora);
    	}catch(ParseException e){
    		Log.e("TimeUtil", e.getLocalizedMessage());
    		return new String("00/00/00");
    	}
    	SimpleDateFormat ft = new SimpleDateFormat ("dd/MM/yyyy");
    	ft.setTimeZone(millisTimestampFormat.getTimeZone());
    	return ft.format(fechaDate);
    }
}
