/*
 * Formats dates into fixed string patterns and can fetch a network time in the background. The int
 * constructor starts SntpSyncTask, which switches every shared format to CET and stores the
 * fetched time, or the device time, in the static sntpDate. getFormattedDate then formats that
 * value by mode. Every formatting method clears sntpDate, so one sync feeds only one
 * getFormattedDate result. The formats and sntpDate are static and shared by all instances, and
 * the string-parsing helpers return fixed fallback strings when their input does not match.
 */
package es.lorlavan.paysys.Utils;

import android.os.AsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Utilidades para formatear fechas, con la hora obtenida opcionalmente
 * mediante SNTP.
 */
public class RedCLSTimeUtil {

	/**
	 * Holds the most recently started task; each call to the int constructor replaces it.
	 */
	private static SntpSyncTask syncTask;

	/**
	 * Null until a sync finishes, and again after any formatting call; getFormattedDate returns
	 * null while it is null.
	 */
	static volatile Date sntpDate;

	/**
	 * These formats use the device's default time zone until some sync task's onPreExecute
	 * switches them all to CET.
	 */
	static SimpleDateFormat monthDayHourFormat = new SimpleDateFormat("MMddHH");
	static SimpleDateFormat paraFirmaFormat = new SimpleDateFormat("ddMMyyHHmm");
	static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
	static SimpleDateFormat momentMsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	static SimpleDateFormat momentFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * El Año de un timestamp en el formato yyyyMMdd
	 *
	 * @param timestamp
	 * @return el año como String listo para concatenar
	 */
	public static String getAnoTimestamp(String timestamp) {
		Date anoDg;
		try {
			// parse matches yyyyMMdd from the start of the string and ignores trailing text; on
			// failure a fixed year string is returned instead of an error.
			anoDg = dateFormat.parse(timestamp);
		} catch (ParseException e) {
			Log.e("TimeUtil", e.getLocalizedMessage());
			return new String("2012");
		}

		SimpleDateFormat httpf = new SimpleDateFormat("yyyy");
		httpf.setTimeZone(dateFormat.getTimeZone());
		return httpf.format(anoDg);
	}

	/**
	 * El Año de una fecha.
	 *
	 * @param dateMoment
	 * @return el año como String listo para concatenar
	 */
	public static String getAnoTimestamp(Date dateMoment) {
		SimpleDateFormat httpf = new SimpleDateFormat("yyyy");
		return httpf.format(dateMoment);
	}

	/**
	 * Obtiene la fecha y hora situada.
	 *
	 * @return yyyyMMdd HHmmss
	 */
	public static String getCurrentTime(Date date) {

		String strDate = timestampFormat.format(date);
		// Clears sntpDate even when date did not come from it, consuming any pending sync result.
		sntpDate = null;

		return strDate;
	}

	/**
	 * Obtiene la fecha y hora situada.
	 *
	 * @return ddMMyyHHmm
	 */
	public static String getCurrentTimeParaFirma(Date date) {

		String strDate = paraFirmaFormat.format(date);
		sntpDate = null;

		return strDate;
	}

	/**
	 * El Dia de un timestamp en el formato yyyyMMdd
	 *
	 * @param timestamp
	 * @return el dia como String listo para concatenar
	 */
	public static String getDiaTimestamp(String timestamp) {
		Date anoDg;
		try {
			// On a parse failure, returns the fixed day string "24".
			anoDg = dateFormat.parse(timestamp);
		} catch (ParseException e) {
			Log.e("TimeUtil", e.getLocalizedMessage());
			return new String("24");
		}

		SimpleDateFormat httpf = new SimpleDateFormat("dd");
		httpf.setTimeZone(dateFormat.getTimeZone());
		return httpf.format(anoDg);
	}

	/**
	 * El Dia de una fecha.
	 *
	 * @param dateMoment
	 * @return el dia como String listo para concatenar
	 */
	public static String getDiaTimestamp(Date dateMoment) {
		SimpleDateFormat httpf = new SimpleDateFormat("dd");
		return httpf.format(dateMoment);
	}

	/**
	 * @param fechaAFormatear la fecha que se debe formatear
	 * @return la fecha formateada: "yyyy-MM-dd HH:mm:ss.S" => "dd/MM/yyyy"
	 */
	public static String getFechaCifrado(String fechaAFormatear) {
		Date fechaParseada;
		try {
			// The input needs the fractional ".S" part; a value without it fails to parse and
			// returns "00/00/00".
			fechaParseada = momentMsFormat.parse(fechaAFormatear);
		} catch (ParseException e) {
			Log.e("TimeUtil", e.getLocalizedMessage());
			return new String("00/00/00");
		}

		SimpleDateFormat httpf = new SimpleDateFormat("dd/MM/yyyy");
		httpf.setTimeZone(momentMsFormat.getTimeZone());
		return httpf.format(fechaParseada);
	}

	/**
	 * @param fechaAFormatear la fecha que se debe formatear
	 * @return la fecha formateada: "yyyy-MM-dd HH:mm:ss.S" => "dd/MM/yyyy
	 * HH:mm:ss"
	 */
	public static String getFechaEntendibleSoap(String fechaAFormatear) {
		Date fechaParseada;
		try {
			fechaParseada = momentMsFormat.parse(fechaAFormatear);
		} catch (ParseException e) {
			Log.e("TimeUtil", e.getLocalizedMessage());
			return new String("00/00/00 00:00:00");
		}

		SimpleDateFormat httpf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		httpf.setTimeZone(momentMsFormat.getTimeZone());
		return httpf.format(fechaParseada);
	}

	/**
	 * @param fechaAFormatear la fecha que se debe formatear
	 * @return la fecha formateada: "yyyy-MM-dd HH:mm:ss.S" => "dd/MM/yyyy"
	 */
	public static String getFechaSoap(String fechaAFormatear) {
		Date fechaParseada;
		try {
			fechaParseada = momentMsFormat.parse(fechaAFormatear);
		} catch (ParseException e) {
			Log.e("TimeUtil", e.getLocalizedMessage());
			return new String("00/00/00");
		}

		SimpleDateFormat httpf = new SimpleDateFormat("dd/MM/yyyy");
		httpf.setTimeZone(momentMsFormat.getTimeZone());
		return httpf.format(fechaParseada);
	}

	/**
	 * @param fechaAFormatear la fecha que se debe formatear
	 * @return la hora formateada: "yyyy-MM-dd HH:mm:ss.S" => "HH:mm"
	 */
	public static String getHoraSoap(String fechaAFormatear) {
		Date fechaParseada;
		try {
			// Keeps only hour and minute from the input; unparsable input returns "00:00".
			fechaParseada = momentMsFormat.parse(fechaAFormatear);
		} catch (ParseException e) {
			Log.e("TimeUtil", e.getLocalizedMessage());
			return new String("00:00");
		}

		SimpleDateFormat httpf = new SimpleDateFormat("HH:mm");
		httpf.setTimeZone(momentMsFormat.getTimeZone());
		return httpf.format(fechaParseada);
	}

	/**
	 * El Mes de un timestamp en el formato yyyyMMdd.
	 *
	 * @param timestamp
	 * @return el mes como String listo para concatenar
	 */
	public static String getMesTimestamp(String timestamp) {
		Date anoDg;
		try {
			// On a parse failure, returns the fixed month string "11".
			anoDg = dateFormat.parse(timestamp);
		} catch (ParseException e) {
			Log.e("TimeUtil", e.getLocalizedMessage());
			return new String("11");
		}

		SimpleDateFormat httpf = new SimpleDateFormat("MM");
		httpf.setTimeZone(dateFormat.getTimeZone());
		return httpf.format(anoDg);
	}

	/**
	 * El Mes de una fecha.
	 *
	 * @param dateMoment
	 * @return el mes como String listo para concatenar
	 */
	public static String getMesTimestamp(Date dateMoment) {
		SimpleDateFormat httpf = new SimpleDateFormat("MM");
		return httpf.format(dateMoment);
	}

	/**
	 * Obtiene el momento en formato yyyy-MM-dd HH:mm:ss.
	 *
	 * @return el momento formateado
	 */
	public static String getMoment(Date date) {
		String strDate = momentFormat.format(date);
		sntpDate = null;

		return strDate;
	}

	/**
	 * Stores mode and starts a sync on the AsyncTask thread pool. Instances made with the
	 * no-argument constructor keep mode 0 and start no sync, so their getFormattedDate depends on
	 * a sync started elsewhere.
	 */
	public RedCLSTimeUtil(int continuity) {
		mode = continuity;
		syncTask = new SntpSyncTask();
		syncTask.executeOnExecutor(SntpSyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	public RedCLSTimeUtil() {
	}

	/**
	 * Queries each server in ntpServers in order, stopping at the first that answers, and stores
	 * the result in the outer static sntpDate.
	 */
	class SntpSyncTask extends AsyncTask<Void, Void, Date> {

		private List<String> ntpServers = new ArrayList<String>();

		private SntpClient sntpClient;

		@Override
		protected Date doInBackground(Void... params) {

			sntpClient = new SntpClient();
			int index = 0;
			Boolean resultRequestTime = false;
			while (index < ntpServers.size() && !resultRequestTime) {
				resultRequestTime = sntpClient.requestTime(ntpServers.get(index));
				index++;
			}
			if (resultRequestTime) {
				// If no server answered, the device clock is used instead.
				sntpDate = new Date(sntpClient.getClockOffset());
			} else {
				sntpDate = new Date();
			}
			return sntpDate;
		}

		@Override
		protected void onPostExecute(Date result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The server list is filled here, before doInBackground reads it.
			ntpServers.add("es.pool.ntp.org");

			// Clearing first makes getFormattedDate return null while the sync is still running.
			sntpDate = null;

			monthDayHourFormat.setTimeZone(TimeZone.getTimeZone("CET"));
			paraFirmaFormat.setTimeZone(TimeZone.getTimeZone("CET"));
			timestampFormat.setTimeZone(TimeZone.getTimeZone("CET"));
			momentMsFormat.setTimeZone(TimeZone.getTimeZone("CET"));
			momentFormat.setTimeZone(TimeZone.getTimeZone("CET"));
			dateFormat.setTimeZone(TimeZone.getTimeZone("CET"));
		}
	}

	/**
	 * Selects the output pattern in getFormattedDate; 0 unless set by the int constructor.
	 */
	private int mode;

	public String getCurrentMonthDayHour(Date date) {

		String strDate = monthDayHourFormat.format(date);
		sntpDate = null;

		return strDate;
	}

	/**
	 * Mode 0 gives MMddHH, so month 06, day 15, hour 09 produce "061509". Mode 1 gives yyyy-MM-dd
	 * HH:mm:ss, mode 2 gives yyyyMMdd HHmmss, and any other value gives ddMMyyHHmm. Each call
	 * clears sntpDate, so a second call without a new sync returns null.
	 */
	public String getFormattedDate() {
		final Date date = sntpDate;
		if (date != null) {
			switch (mode) {
				case 0:
					return getCurrentMonthDayHour(date);
				case 1:
					return getMoment(date);
				case 2:
					return getCurrentTime(date);
				default:
					return getCurrentTimeParaFirma(date);
			}
		} else {
			return null;
		}
	}
}
