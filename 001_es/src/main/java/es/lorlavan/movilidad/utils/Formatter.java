package es.lorlavan.movilidad.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Clase de utilidades con métodos estáticos para conversión y manejo de datos
 */
public class Formatter {

	static final String HEXES = "0123456789ABCDEF";
	
	
	/**
	 * Conversor de byte a int 32
	 * @param b - Byte a convertir
	 * @return El entero de 32
	 */
	public static int byte2int( byte b ) {
		int i = (int) b;
	    return i < 0 ? 256 + i : i;
	}
	
	
	/**
	 * Invierte el orden de los 4 bytes menos significativos de un valor entero
	 * @param l - Valor a convertir
	 * @return long - Valor entero con los 4 bytes en orden inverso
	 */
	public static long swapLong(long l) { 
		byte[]	b = new byte[4]; 

		b[0] = (byte)(l & 0xFF);
		b[1] = (byte)((l >>= 8) & 0xFF);
		b[2] = (byte)((l >>= 8) & 0xFF);
		b[3] = (byte)((l >>= 8) & 0xFF);
		long ret = byte2int(b[0]);
		ret <<= 8;
		ret += byte2int(b[1]);
		ret <<= 8;
		ret += byte2int(b[2]);
		ret <<= 8;
		ret += byte2int(b[3]);
		return ret;
	}

	/**
	 * Conversor de un elemento con elementos hexadecimales a un array de bytes
	 * @param s - Elemento hexadecimal
	 * @return byte[] - Array de bytes
	 */
	public static byte[] hexToByteArray(String s) {
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}
	
	/**
	 * Conversor de un array de bytes a un elemento hexadecimal
	 * @param raw - Array de bytes
	 * @return String - Cadena hexadecimal con los valores representados por el array de bytes
	 */
	public static String byteArray2Hex(byte[] raw) {
		if (raw == null) {
			return null;
		}
		
		final StringBuilder hex = new StringBuilder(2 * raw.length);
		for (final byte b : raw) {
			hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
		}
		return hex.toString();
	}
	
	/**
	 * Intercambia sobre el mismo array los bytes igual que endian swapping
	 * @param raw - Array de bytes
	 */
	public static void swapArray(byte[] raw) {
		byte b;
		for (int i = 0; i < raw.length / 2; i++) {
			b = raw[i];
			raw[i] = raw[raw.length - i - 1];
			raw[raw.length - i - 1] = b;
		}
	}
	
	/**
	 * Concatena dos arrays de bytes (uno o dos pueden ser nulos)
	 * @param buf1 - Primer array de bytes
	 * @param buf2 - Segundo array de bytes
	 * @return byte[] - Concatenación de los valores en los arrays de entrada (si ambos son nulos el array de salida es nulo)
	 */
	public static byte[] concat(byte[] buf1, byte[] buf2) {
        int len = 0;
        byte ret[] = null;
        
        if (buf1 != null) {
            len += buf1.length;
        }
        
        if (buf2 != null) {
            len += buf2.length;
        }
        
        if (len > 0) {
        	ret = new byte[len];
        	
        	if (buf1 != null) {
        		System.arraycopy(buf1, 0, ret, 0, buf1.length);
        		
        		if (buf2 != null) {
        			System.arraycopy(buf2, 0, ret, buf1.length, buf2.length);
        		}
        	}
        	else {
        		if (buf2 != null) {
        			System.arraycopy(buf2, 0, ret, 0, buf2.length);
        		}
        	}
        }
        
        return ret;
	}
	
	/**
	 * Conversor de array de bytes a entero
	 * @param data - Array de bytes a convertir
	 * @return long - entero usando los bytes como el valor más alto del entero
	 */
	public static long byteArray2long(byte[] data) {
		long ret = 0;
		
		if (data != null) {

			for (int i = 0; i < data.length; i++) {
				ret *= 256;
				ret += byte2int(data[i]);
			}
		}
		return ret;
	}
	
	/**
	 * Conversor de un entero a un array de bytes
	 * @param value - Valor entero a convertir
	 * @return - Array de bytes con el valor de entrada
	 */
	public static byte[] long2byteArray(long value) {
		
		int numBytes = 0;
		byte ret[] = null;
		long aux = value;

		if (aux != 0) {
			while (aux != 0) {
				numBytes++;
				aux >>>= 8;
			}
		}
		else {
			numBytes = 1;
		}
		
		ret = new byte[numBytes];
		aux = value;
		for (int i = 0; i < numBytes; i++) {
			ret[numBytes - i - 1] = (byte) (aux & 0xFF);
			aux >>>= 8;
		}
		
		return ret;
	}
	
	/**
	 * Método de utilidad para volcar en formato ASN.1 un array de bytes que contiene datos estructuradoS según ASN.1
	 * @param data - Array de bytes a volcar
	 * @return String - Representación en texto del array de bytes
	 */
	public static String dumpASN1(byte[] data) {
		
		String ret = null;
		
		try {
			Class<?> ASN1InputStream = Class.forName("org.bouncycastle.asn1.ASN1InputStream");
			Class<?> ASN1Dump = Class.forName("org.bouncycastle.asn1.util.ASN1Dump");
			
			Constructor<?> c = ASN1InputStream.getConstructor(InputStream.class);
			Method readObject = ASN1InputStream.getMethod("readObject");
			Method close = ASN1InputStream.getMethod("close");
			Method dumpAsString = ASN1Dump.getMethod("dumpAsString", Object.class);
			
			Object bIn = c.newInstance(new ByteArrayInputStream(data));
			Object obj = readObject.invoke(bIn);
			ret = (String) dumpAsString.invoke(null, obj);
			close.invoke(bIn);
		}
		catch (Exception e) {
		}
		
		return ret;
	}
}
