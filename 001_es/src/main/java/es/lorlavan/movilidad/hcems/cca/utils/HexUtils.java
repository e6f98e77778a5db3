/*
 * Converts between byte arrays, hex strings and numbers, slices hex strings into fixed-size
 * blocks, and maps hex bytes to odd-parity values. The methods are independent statics; failures
 * are logged through the Android Log under TAG and answered with null or an empty array instead of
 * an exception. getOddParity reads the shared oddParityHexTable, which getOddparityhextable fills
 * on first use and reuses afterwards.
 */
package es.lorlavan.movilidad.hcems.cca.utils;

import android.util.Log;

import java.util.HashMap;

public class HexUtils {
	
	
	private static final String TAG = HexUtils.class.getName();
	
	private static HashMap<String, String> oddParityHexTable = null;
	
	/**
	 * Writes two lowercase hex digits per byte, high nibble first: {0x0A, -1} gives "0aff", and an
	 * empty array gives "".
	 */
	public static String byteArrayToHexString(byte[] data) 
	{
		StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) 
        {
            // The mask drops the sign bits that >>> leaves on a promoted negative byte: for -1 the
            // shift yields 0x0FFFFFFF, masked to 15, so 'f'.
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            // Runs twice: first with the high nibble, then, once two_halfs has gone from 0 to 1,
            // with the low nibble set at the end of the first pass.
            do 
            {
                // Values 10 to 15 map to 'a' to 'f', so this output does not match the uppercase
                // keys of oddParityHexTable unless it is converted.
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while(two_halfs++ < 1);
        }
        return buf.toString();
	}
	
	/**
	 * Convierte un String hexadecimal a Array de Bytes
	 * @param string
	 * @return data
	 */
	public static byte[] hexToByteArray(String string) 
	{
		int len = string.length();
		byte[] bs;
		// Each pair of characters makes one byte; an odd length cannot be split into pairs, so it
		// is logged and an empty array is returned.
		if(len%2 == 0)
		{
			bs = new byte[len / 2];
		
			for (int i = 0; i < len; i += 2) 
			{
		        // Example: "FF" gives (15 << 4) + 15 = 255, which the cast stores as -1.
		        bs[i / 2] = (byte) ((Character.digit(string.charAt(i), 16) << 4) + Character.digit(string.charAt(i+1), 16));
		    }
		}
		else
		{
			Log.e(TAG, "La longitud del String no es correcta -> No se puede realizar la conversión");
			bs =  new byte[0];
		}
	    return bs;
	}
	
	/**
	 * Returns null when the text is not base 16 or exceeds Long.MAX_VALUE, so callers must check
	 * before unboxing; "FF" gives 255.
	 */
	public static Long hexToLong(String hexValue)
	{
		Long valor = null;
		try
		{
			valor = Long.parseLong(hexValue, 16);
		}
		catch(NumberFormatException e)
		{
			Log.e(TAG, "hexToLong: NumberFormatException -> " + hexValue);
		}
		return valor;
	}
	
	public static String completeHexWithZeroForPairLength(String hexString)
	{
		String cad_result = "";
		// One leading zero lets odd-length input split into whole bytes: "ABC" becomes "0ABC",
		// while "" and "AB" come back unchanged.
		if(hexString.length() % 2 != 0)
		{
			cad_result = "0"+hexString;
		}
		else
		{
			cad_result = hexString;
		}
		return cad_result;
	}
	
	/**
	 * Returns block number "number", counted from 0, of tamBlock bytes each, where one byte takes
	 * Comun.CHARACTERS_FOR_BYTE characters of data.
	 */
	public static String getHexBlockByNumber(String data, int number, int tamBlock)
	{
		String d = null;
		int start = tamBlock*number*Comun.CHARACTERS_FOR_BYTE;
		// end is start plus one block's width, so with tamBlock 8 and number 2 the slice spans
		// characters 16·C to 24·C, where C is Comun.CHARACTERS_FOR_BYTE.
		int end = (tamBlock*(number+1))*Comun.CHARACTERS_FOR_BYTE;
		try
		{
			// A negative number, or a block reaching past the end of data, throws here and the
			// method returns null.
			d = data.substring(start,end);
		}
		catch(IndexOutOfBoundsException e)
		{
			Log.e(TAG, "IndexOutOfBoundsException: "+data+" INDEX: "+number);
		}
		return d;
	}
	
	/**
	 * Returns the table's replacement for the hex byte, or the input itself when it has no entry;
	 * null input gives null. Example: "00" gives "01", while "07" is not a key and comes back as
	 * "07".
	 */
	public static String getOddParity(String hexByte)
	{
		String output = null;
		if(hexByte != null)
		{
			String parity = getOddparityhextable().get(hexByte);
			// No entry means the byte is kept as is; this also covers lowercase input such as
			// "0a", since the keys use uppercase letters.
			if(parity == null)
			{
				output = hexByte;
			} else
			{
				output = parity;
			}
		}
		return output;
	}
	
	public static HashMap<String, String> getOddparityhextable() 
	{
		// Built only on the first call, and later calls return the same map. Entries pair a byte
		// with an even count of 1 bits with the byte that differs only in its lowest bit, which
		// has an odd count: "03" (two 1 bits) maps to "02" (one), and "0F" (four) maps to "0E"
		// (three).
		if(oddParityHexTable == null)
		{

			oddParityHexTable = new HashMap<String, String>();
			
			oddParityHexTable.put("00", "01");
	
			oddParityHexTable.put("03", "02");
	
			oddParityHexTable.put("05", "04");
	
			oddParityHexTable.put("06", "07");
	
			oddParityHexTable.put("09", "08");
	
			oddParityHexTable.put("0A", "0B");
	
			oddParityHexTable.put("0C", "0D");
	
			oddParityHexTable.put("0F", "0E");
	
			oddParityHexTable.put("11", "10");
	
			oddParityHexTable.put("12", "13");
	
			oddParityHexTable.put("14", "15");
	
			oddParityHexTable.put("17", "16");
	
			oddParityHexTable.put("18", "19");
	
			oddParityHexTable.put("1B", "1A");
	
			oddParityHexTable.put("1D", "1C");
	
			oddParityHexTable.put("1E", "1F");
	
			oddParityHexTable.put("21", "20");
	
			oddParityHexTable.put("22", "23");
	
			oddParityHexTable.put("24", "25");
	
			oddParityHexTable.put("27", "26");
	
			oddParityHexTable.put("28", "29");
	
			oddParityHexTable.put("2B", "2A");
	
			oddParityHexTable.put("2D", "2C");
	
			oddParityHexTable.put("2E", "2F");
	
			oddParityHexTable.put("30", "31");
	
			oddParityHexTable.put("33", "32");
	
			oddParityHexTable.put("35", "34");
	
			oddParityHexTable.put("36", "37");
	
			oddParityHexTable.put("39", "38");
	
			oddParityHexTable.put("3A", "3B");
	
			oddParityHexTable.put("3C", "3D");
	
			oddParityHexTable.put("3F", "3E");
	
			oddParityHexTable.put("41", "40");
	
			oddParityHexTable.put("42", "43");
	
			oddParityHexTable.put("44", "45");
	
			oddParityHexTable.put("47", "46");
	
			oddParityHexTable.put("48", "49");
	
			oddParityHexTable.put("4B", "4A");
	
			oddParityHexTable.put("4D", "4C");
	
			oddParityHexTable.put("4E", "4F");
	
			oddParityHexTable.put("50", "51");
	
			oddParityHexTable.put("53", "52");
	
			oddParityHexTable.put("55", "54");
	
			oddParityHexTable.put("56", "57");
	
			oddParityHexTable.put("59", "58");
	
			oddParityHexTable.put("5A", "5B");
	
			oddParityHexTable.put("5C", "5D");
	
			oddParityHexTable.put("5F", "5E");
	
			oddParityHexTable.put("60", "61");
	
			oddParityHexTable.put("63", "62");
	
			oddParityHexTable.put("65", "64");
	
			oddParityHexTable.put("66", "67");
	
			oddParityHexTable.put("69", "68");
	
			oddParityHexTable.put("6A", "6B");
	
			oddParityHexTable.put("6C", "6D");
	
			oddParityHexTable.put("6F", "6E");
	
			oddParityHexTable.put("71", "70");
	
			oddParityHexTable.put("72", "73");
	
			oddParityHexTable.put("74", "75");
	
			oddParityHexTable.put("77", "76");
	
			oddParityHexTable.put("78", "79");
	
			oddParityHexTable.put("7B", "7A");
	
			oddParityHexTable.put("7D", "7C");
	
			oddParityHexTable.put("7E", "7F");
	
			oddParityHexTable.put("81", "80");
	
			oddParityHexTable.put("82", "83");
	
			oddParityHexTable.put("84", "85");
	
			oddParityHexTable.put("87", "86");
	
			oddParityHexTable.put("88", "89");
	
			oddParityHexTable.put("8B", "8A");
	
			oddParityHexTable.put("8D", "8C");
	
			oddParityHexTable.put("8E", "8F");
	
			oddParityHexTable.put("90", "91");
	
			oddParityHexTable.put("93", "92");
	
			oddParityHexTable.put("95", "94");
	
			oddParityHexTable.put("96", "97");
	
			oddParityHexTable.put("99", "98");
	
			oddParityHexTable.put("9A", "9B");
	
			oddParityHexTable.put("9C", "9D");
	
			oddParityHexTable.put("9F", "9E");
	
			oddParityHexTable.put("A0", "A1");
	
			oddParityHexTable.put("A3", "A2");
	
			oddParityHexTable.put("A5", "A4");
	
			oddParityHexTable.put("A6", "A7");
	
			oddParityHexTable.put("A9", "A8");
	
			oddParityHexTable.put("AA", "AB");
	
			oddParityHexTable.put("AC", "AD");
	
			oddParityHexTable.put("AF", "AE");
	
			oddParityHexTable.put("B1", "B0");
	
			oddParityHexTable.put("B2", "B3");
	
			oddParityHexTable.put("B4", "B5");
	
			oddParityHexTable.put("B7", "B6");
	
			oddParityHexTable.put("B8", "B9");
	
			oddParityHexTable.put("BB", "BA");
	
			oddParityHexTable.put("BD", "BC");
	
			oddParityHexTable.put("BE", "BF");
	
			oddParityHexTable.put("C0", "C1");
	
			oddParityHexTable.put("C3", "C2");
	
			oddParityHexTable.put("C5", "C4");
	
			oddParityHexTable.put("C6", "C7");
	
			oddParityHexTable.put("C9", "C8");
	
			oddParityHexTable.put("CA", "CB");
	
			oddParityHexTable.put("CC", "CD");
	
			oddParityHexTable.put("CF", "CE");
	
			oddParityHexTable.put("D1", "D0");
	
			oddParityHexTable.put("D2", "D3");
	
			oddParityHexTable.put("D4", "D5");
	
			oddParityHexTable.put("D7", "D6");
	
			oddParityHexTable.put("D8", "D9");
	
			oddParityHexTable.put("DB", "DA");
	
			oddParityHexTable.put("DD", "DC");
	
			oddParityHexTable.put("DE", "DF");
	
			oddParityHexTable.put("E1", "E0");
	
			oddParityHexTable.put("E2", "E3");
	
			oddParityHexTable.put("E4", "E5");
	
			oddParityHexTable.put("E7", "E6");
	
			oddParityHexTable.put("E8", "E9");
	
			oddParityHexTable.put("EB", "EA");
	
			oddParityHexTable.put("ED", "EC");
	
			oddParityHexTable.put("EE", "EF");
	
			oddParityHexTable.put("F0", "F1");
	
			oddParityHexTable.put("F3", "F2");
	
			oddParityHexTable.put("F5", "F4");
	
			oddParityHexTable.put("F6", "F7");
	
			oddParityHexTable.put("F9", "F8");
	
			oddParityHexTable.put("FA", "FB");
	
			oddParityHexTable.put("FC", "FD");
	
			// "FF", with eight 1 bits, becomes "FE", with seven.
			oddParityHexTable.put("FF", "FE");
		}

		// The shared instance is returned, so a caller that changes it changes what later
		// getOddParity calls return.
		return oddParityHexTable;
	}
}
