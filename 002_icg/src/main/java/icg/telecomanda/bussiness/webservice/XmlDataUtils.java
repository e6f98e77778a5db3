/*
 * Static converters that turn XML attribute strings into typed values and return a fixed fallback
 * instead of throwing. The numeric parsers catch every exception, so null and malformed text both
 * give 0 or BigDecimal.ZERO, or null for getDecimalValueWithNull. The string helpers turn null
 * into "".
 */
package icg.telecomanda.bussiness.webservice;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.kobjects.base64.Base64;

/**
 * <p>Esta clase se utiliza como ayuda a los parsers de xml de los diferentes web services.</p>
 * <p>Proporciona métodos para realizar la conversión de las cadenas de textos con los datos
 * del xml al tipo de dato correcto del valor deseado.</p>
 */
public class XmlDataUtils {
    
    /**
     * Null or empty text gives null rather than an empty array.
     */
    public static byte[] getImageValue(String value) {
        
        if (value != null && !value.equalsIgnoreCase(""))
            return Base64.decode(value);
        
        return null;
    }
	
	
	public static int getIntegerValue(String value){
		int result;
		
		try {
			result = Integer.parseInt(value);
		}catch (Exception e) {
			result = 0;
		}
		
		return result;
	}
	
	public static long getLongValue(String value){
		long result;
		
		try {
			result = Long.parseLong(value);
		}catch (Exception e) {
			result = 0;
		}
		
		return result;
	}
	

	/**
	 * The check ignores case: "t", "1" and "true" give true. Anything else, including "yes", "0"
	 * and null, gives false.
	 */
	public static boolean getBooleanValue(String value){
		boolean result = false;
		if (value != null){
			value = value.toUpperCase();
			if (value.equals("T") || value.equals("1") || value.equals("TRUE"))
				result = true;
		}
		return result;
	}
	

	public static float getFloatValue(String value){
		float result;
		
		try {
			result = Float.parseFloat(value);
		}catch (Exception e) {
			result = 0;
		}
		
		return result;
	}
	

	/**
	 * Truncates to at most length characters: ("Terminal", 4) gives "Term", while a shorter value
	 * is returned whole.
	 */
	public static String getStringValue(String value, int length){
		String result;
		
		if (value == null)
			result = "";
		else{
			if (value.length() < length) 
				length = value.length();
			
			result = value.substring(0, length);
		}
		
		return result;
	}
	

	/**
	 * Only the first 8 characters are read, as yyyyMMdd. Shorter, null or unparseable text gives
	 * null, because the exception is swallowed.
	 */
	public static Date getDateValue(String value){
		
		Date result = null;
		
		DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		
		try{
			if (value.length() >= 8){
				String date = value.substring(0, 8);
				result = sdf.parse(date);
			}
		}catch(Exception ex){
			
		}
		
		return result;
	}
	

	/**
	 * Only a 20-character value is parsed, using the 11 characters from index 9 onwards as
	 * HH:mm:ssSSS. Other lengths give the time 00:00:00.000, and null gives null.
	 */
	public static Date getTimeValue(String value){
		
		Date time;
		
		DateFormat sdf = new SimpleDateFormat("HH:mm:ssSSS");
		
		try{		
			if (value.length() == 20)
				time = sdf.parse(value.substring(9));
			else{
				time = sdf.parse("00:00:00000");
			}
			
			return time;
		}catch(Exception ex){
			return null;
		}
	}
	
	public static BigDecimal getDecimalValue(String value){
		BigDecimal decimalValue;
		
		try {
			decimalValue = new BigDecimal(value);
		} catch (Exception e) {
			decimalValue = BigDecimal.ZERO;
		}
		
		return decimalValue;
	}
	

	public static BigDecimal getDecimalValueWithNull(String value){
		BigDecimal decimalValue;
		
		try {
			decimalValue = new BigDecimal(value);
		} catch (Exception e) {
			decimalValue = null;
		}
		
		return decimalValue;
	}
    
    public static String getStringValue(String value) {
        
        if (value == null)
            return "";
        else
            return value;
    }
}
