/*
 * Shared helpers for the sync tasks: the ACTIONFLAG values that tag pending operations, default
 * codes, and one static session string that upload tasks set from Set-Cookie and can read back. It
 * also hashes strings to lowercase hex, converts images to and from Base64, and builds product
 * image URLs. The session is a plain static field, so every task reads and writes the same value
 * and the last write wins.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BackupCommonUtils {
	public		final static	String	TAG							= "BackupCommonUtils";
	
	private static	String 			jSession;		

	public static final int ACTIONFLAG_ALTA = 1;
	public static final int ACTIONFLAG_BAJA = 2;
	public static final int ACTIONFLAG_MODIF = 3;

	public static final int DEFAULT_CODE_PAIS = 724;
	public static final int DEFAULT_CODE_MONEDA = 978;	// EUR
	public static final int DEFAULT_CODE_IDIOMA = 2;
	public static final int DEFAULT_CODE_TIPOIVA = 2;

	/*
	 * constructor
	 */
	public BackupCommonUtils() {
	}
	
	/**
	 * The "SHA" algorithm gives a 20-byte digest, which comes out as 40 lowercase hex characters.
	 * ISO-8859-1 uses one byte per char, so length() equals the byte count being hashed. Both
	 * checked exceptions are wrapped in RedCLSCifradoException.
	 */
	public static String SHA(final String CHAEncoded) throws RedCLSCifradoException {
		MessageDigest CHADigester;
		byte[] CHASignature;

		try {
			CHADigester = MessageDigest.getInstance("SHA");
			CHADigester.update(CHAEncoded.getBytes("iso-8859-1"), 0, CHAEncoded.length()); // CHA: Cadena de entrada
			CHASignature = CHADigester.digest();

			return (convertToHex(CHASignature));

		} catch (final NoSuchAlgorithmException e) {
			throw new RedCLSCifradoException(e.getMessage());
		} catch (final UnsupportedEncodingException e) {
			throw new RedCLSCifradoException(e.getMessage());
		}
	}
		
	/*
	 * @param bytearray
	 * @return String
	 * byteArray2Hex()
	 */
	private static String byteArray2Hex(byte[] bytes) {
		if (bytes == null) {
			return null;
		} else {
			final String HEXCHARS = "0123456789ABCDEF";
			final StringBuilder SB = new StringBuilder(bytes.length * 2);
			byte tmp;
	        
			for (final byte b : bytes) {
				tmp = (byte)((b & 0xF0) >> 4);
				SB.append(HEXCHARS.charAt(tmp));
				tmp = (byte)(b & 0xF);
				SB.append(HEXCHARS.charAt(tmp));
			}
			
			return (SB.toString());
		}
	}	
	
	/**
	 * Writes two lowercase digits per byte. The do-while runs twice, first on the high nibble and
	 * then on the low one, so byte 0x3F gives "3f".
	 */
	private static String convertToHex(byte[] theBytes) {
		StringBuffer SB = new StringBuffer();
		int halfbyte = 0; 
		int count = 0;

		for (int i = 0; i < theBytes.length; ++i) {

			halfbyte = (theBytes[i] >>> 4) & 0x0F;
			count = 0;

			do {
				if ((0 <= halfbyte) && (halfbyte <= 9))
					SB.append((char) ('0' + halfbyte));
				else
					SB.append((char) ('a' + (halfbyte - 10)));

				halfbyte = theBytes[i] & 0x0F;

			} while (count++ < 1);
		}
		
		return SB.toString();
	}
	
	/**
	 * Swaps every "consultaProducto" in the product query URL for downloadImg. Parameters are
	 * added only when fuc is non-null and idProducto > 0: fuc "X" with id 7 gives
	 * "downloadImg?fuc=X&idProducto=7", and otherwise the bare "downloadImg" is used.
	 */
	public static String dameURLConsultaImagenProducto(String fuc, int idProducto) {
		StringBuilder params = new StringBuilder();

		String preUrl = "";
		preUrl = RedCLSClientServicesSSMUtils.dameURLConsultaProductos();

		String endPoint = "downloadImg";

		params.append(endPoint);
		if (fuc != null) {
			if (idProducto > 0) {
				params.append("?fuc=").append(fuc);
				params.append("&idProducto=").append(idProducto);
			}
		}
		return preUrl.replace("consultaProducto", params.toString());
	}

	/*
	 * @param source
	 * @return bitmap
	 * decodeBase64()
	 */
	public static Bitmap decodeBase64 (String pSource) {
		// Flag 0 is Base64.DEFAULT. BitmapFactory returns null when the bytes are not a decodable
		// image.
		byte[] decodedBytes = Base64.decode(pSource, 0);
		return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
	}

	/*
	 * @param image
	 * @param format
	 * @param quality
	 * @return String
	 * encodeToBase64()
	 */
	public static String encodeToBase64 (Bitmap pImage, Bitmap.CompressFormat pFormat, int pQuality) {
		ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();

		// Quality ranges from 0 to 100. The compressed bytes are returned as Base64 with the
		// DEFAULT flag, which matches decodeBase64.
		pImage.compress(pFormat, pQuality, byteArrayBitmapStream);
		byte[] b = byteArrayBitmapStream.toByteArray();
		return Base64.encodeToString(b, 0);
	} 

	public static String getSession() {
		return BackupCommonUtils.jSession;
	}
	
	public static void setSession(String pSession) {
		BackupCommonUtils.jSession = pSession;
	}

	/**
	 * Realiza el SHA-256 de un mensaje en UTF-8
	 */
	public static String sha256(final String texto) throws RedCLSCifradoException {
		byte[] CHAResumen;

		try {
			MessageDigest CHADigester;
			CHADigester = MessageDigest.getInstance("SHA-256");
			// Produces 32 bytes, which convertToHex turns into 64 lowercase hex characters.
			CHAResumen = CHADigester.digest(texto.getBytes("UTF-8"));
			return convertToHex(CHAResumen);
		} catch (final NoSuchAlgorithmException e) {
			throw new RedCLSCifradoException(e.getMessage());
		} catch (final UnsupportedEncodingException e) {
			throw new RedCLSCifradoException(e.getMessage());
		}
	}
}
