package es.lorlavan.paysys.Utils;

/**
 * Las respuestas SOAP traen el XML de la operación escapado como texto; esto lo devuelve a XML.
 */
public class RedCLSConversionHTML {

	public static String realizarConversionDeHtml(String texto) {
		if (texto == null) {
			return null;
		}
		// &amp; goes last so that an escaped entity such as &amp;lt; stays as the text &lt;
		return texto.replace("&lt;", "<")
				.replace("&gt;", ">")
				.replace("&quot;", "\"")
				.replace("&apos;", "'")
				.replace("&#13;", "\r")
				.replace("&amp;", "&");
	}
}
