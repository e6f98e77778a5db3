/*
 * Loads key=value strings from the encrypted Strings.cyp resource into one static Properties table
 * shared by every instance, then serves lookups from it. recoverStringValues must run first; until
 * then, getString returns the empty string for every key.
 */
package icg.tpv.services.strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class StringsController {

	private final static Properties values = new Properties();
	
	public static String getString(String key){
		if(values.containsKey(key)){
			return values.getProperty(key);
		}else{
			return "";
		}
	}
	

	private void fillValues(InputStream input) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(input));
		String line;
		while ((line = br.readLine()) != null) {
			// Only the text between the first and second '=' becomes the value; lines without '='
			// are skipped, and a repeated key keeps its last value.
			String[] vals = line.split("=");
			if (vals.length > 1) {
				values.put(vals[0].trim(), vals[1].trim());
			}
		}
		br.close();

	}
	
	public void recoverStringValues(String key) {

		// Any exception, from cipher setup to reading the resource, is caught here and leaves the
		// table as it was.
		try {
			Cipher cipher = Cipher.getInstance("DES");
			SecretKeySpec secretKey = new SecretKeySpec(key.substring(7).getBytes(), "DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);

			// Buscamos el fichero en nuestro JAR y lo desencriptamos.
			InputStream in = null;
			InputStream is = null;
			try {
				in = this.getClass().getResourceAsStream("Strings.cyp");
				is = new CipherInputStream(in, cipher);
				fillValues(is);

			} finally {
				if (is != null)
					is.close();
				in.close();
			}

		} catch (Exception e) {
		}
	}
}
