package es.lorlavan.movilidad.utils;

/**
 * Esta clase implemente una abstracción de la posición de un dato (array de bytes) en un buffer TLV. 
 * Debe considerarse que, por las características de la codificación TLV, un elemento TLV no debe considerarse definido con un array de bytes concretos, 
 * sino como una secuencia de los mismos, con un inicio (offset dentro del buffer TLV) y una longitud del mismo.
 */
public class TlvPosition {
	
	/**
	 * Posición dentro del buffer TLV del elemento
	 */
	public int offset;
	/**
	 * Longitud del elemento en bytes
	 */
	public int length;

	/**
	 * Constructor
	 */
	public TlvPosition() {
		offset = 0;
		length = 0;
	}
	
	/**
	 * Constructor de copia
	 * @param p - Objeto de origen para copia
	 */
	public TlvPosition(TlvPosition p) {
		offset = p.offset;
		length = p.length;
	}
	
	/**
	 * Genera el valor ASN.1 en bytes de una longitud
	 * @param len - Valor de la longitud
	 * @return byte[] - Array de bytes para la codificación TLV
	 */
	public static byte[] getBufferLen(int len) {
		byte[] ret = null;
		if (len < 0x80) {
			ret = new byte[]{(byte)len};
		}
		else if (len < 0x100) {
			ret = new byte[]{(byte)0x81, (byte)len};
		}
		else if (len < 0x10000) {
			ret = new byte[3];
			ret[0] = (byte) 0x82;
			ret[2] = (byte)(len % 256);
			ret[1] = (byte) ((len / 256) % 256);
		}
		else if (len < 0x1000000) {
			ret = new byte[4];
			ret[0] = (byte) 0x83;
			ret[3] = (byte)(len % 256);
			len /= 256;
			ret[2] = (byte)(len % 256);
			ret[1] = (byte) ((len / 256) % 256);
		}
		return ret;
	}

}
