/*
 * Turns fixed-layout byte responses into small XML documents, and classifies a two-byte
 * acknowledgement reply. Each parser walks the byte array with one Indices window. For each field
 * it adds a name to one list and the bytes inside the current window to a parallel list. It then
 * calls avanzarIndices with the width of the next field, which is either a constant or a number
 * read from a length field just recorded. Many layouts end with a one-position gap, a two-position
 * length and that many positions of proprietary data, guarded by tieneBytesRestantes. Every parser
 * finishes by passing both lists to generarXml, which emits one element per name inside a
 * "mensaje" root, in the order the fields were read.
 */
package es.lorlavan.paysys.PUP;

import android.util.Xml;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Clase de procesamiento de las respuestas del PUP nivel
 *
 */
class RedCLSPupV14TratamientoRespuesta {

	/**
	 * Genera un XML con raiz "mensaje" y un elemento por cada identificador
	 * 
	 * @param identificadores
	 *            Nombres de los elementos
	 * @param datos
	 *            Contenido de cada elemento
	 * @return XML generado, o null si las listas no tienen la misma longitud o no se ha podido generar el XML
	 */
	protected static String generarXml(ArrayList<String> identificadores, ArrayList<String> datos) {

		// Returns either the serialized document or null. Callers get null both when the two lists
		// differ in size and when the serializer throws, so a null result alone does not say which
		// of these happened.
		String sReturn;

		// Output goes to an in-memory StringWriter, so no file or socket is involved in producing
		// the document.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		// Names and values are paired by position: entry k of identificadores becomes an element
		// whose text is entry k of datos. Lists of unequal size are rejected as a whole instead of
		// emitting misaligned elements.
		if(identificadores.size()!=datos.size())
		{
			Log.e("redCLSMSGTratamientoResuesta","(GeneracionXML)Error:Identificadores y datos no tienen la misma longitud");
			sReturn=null;
			return sReturn;
		}
		try {
			serializer.setOutput(writer);

			// With standalone set to true, the XML declaration names UTF-8 and standalone="yes".
			// The encoding only labels the declaration, since a StringWriter holds characters
			// rather than bytes.
			serializer.startDocument("UTF-8", true);

			// Empty namespace strings keep every tag unqualified, giving plain output of the form
			// <mensaje><id>…</id>…</mensaje>.
			serializer.startTag("", "mensaje");

			for (int i = 0; i < identificadores.size(); i++) {
				// Each identifier is used verbatim as an element name. Concatenating with "" turns
				// a null entry into the text "null" instead of failing here. For example, the pair
				// ("id", "0001") yields <id>0001</id>.
				serializer.startTag("", "" + identificadores.get(i));
				// Text content goes through the serializer's text method, which escapes markup
				// characters, so a value containing '<' or '&' appears as an entity instead of
				// breaking the document structure.
				serializer.text(datos.get(i));
				serializer.endTag("", "" + identificadores.get(i));
			}

			// Closing "mensaje" and calling endDocument flushes pending output into the writer.
			// Reading the writer before these calls could return a partial document.
			serializer.endTag("", "mensaje");

			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			// All three catch branches log a fixed message without the exception detail and return
			// null. The caller therefore sees the same outcome for a rejected element name,
			// serializer calls made in the wrong state, and write failures.
			Log.e("redCLSMSGTratamientoRespuesta","Error: (IllegalArgumentException) Se ha procido una excepci\u20acn al generar el XML del tratamiento de la respuesta.");
			return null;
			
		} catch (IllegalStateException e) {
			Log.e("redCLSMSGTratamientoRespuesta","Error: (IllegalStateException) Se ha procido una excepci\u20acn al generar el XML del tratamiento de la respuesta.");
			return null;
			
		} catch (IOException e) {
			Log.e("redCLSMSGTratamientoRespuesta","Error: (IOException) Se ha procido una excepci\u20acn al generar el XML del tratamiento de la respuesta.");
			return null;
			
		}

		// Reached only when every element and the end of the document were written without an
		// exception, so the returned string is a complete document that includes the declaration.
		sReturn = writer.toString();

		return sReturn;
	}

	

	/**
	 * Procesado de la respuesta al mensaje de petición de autorización versionado y
	 * generación del resultado en formato XML
	 * 
	 * @param lMesajeRespuesta
	 *            Array de bytes correspondiente a la respuesta
	 * @return XML de la respuesta
	 */
	public static String parseRespuestaVersionada(byte[] lMesajeRespuesta) {
		// La respuesta esta versionada si tras '@' aparece la version 2
		String respuesta = new String(lMesajeRespuesta);
		// Decides whether the optional signature block (tipoinformacion, longitudfirma, firma) is
		// parsed after numerocifrado. It is set only by the marker scan below, before any field is
		// read. The scan works on the characters produced by new String with the platform default
		// charset, not on raw byte positions.
		boolean versionFirma;

		// Buscar la ocurrencia de @ seguida de la version 2
		int i = 0;
		// Linear scan for the first index at which the five characters "@0002" begin. When there
		// is no such index, the loop stops with i equal to the string length.
		while (i < respuesta.length() && !respuesta.startsWith("@0002", i)) {
			i++;
		}

		// A marker counts only when it starts before the last five characters, so at least one
		// character follows it. With a 50-character response, a marker at index 44 gives 44 < 45
		// and sets the flag; one at 45 does not. When nothing was found, i equals the length and
		// short-circuiting skips the substring and parseInt entirely.
		if ((i < respuesta.length() - 5) && // comprobar si hay suficientes
											// // caracteres
				Integer.parseInt(respuesta.substring(i + 1, i + 5)) == 2) { // 2
																			// es
																			// la
																			// versionado
																			// correcta
			versionFirma = true;
		} else
			versionFirma = false;
		
		// Every add to identificadores below is matched by exactly one add to datos, which keeps
		// the positional pairing that generarXml checks by size.
		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		// Windows are inclusive at both ends in this class's arithmetic: (0,3) spans four
		// positions, and avanzarIndices with 4 then gives (4,7).
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// The argument to avanzarIndices is the width of the next field, not of the one just read:
		// this 4 sizes longitud as positions 4 to 7.
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// The 2 sizes lbin as positions 8 and 9.
		avanzarIndices(indices, 2);

		identificadores.add("lbin");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// The two-character lbin text is parsed as a decimal width for bin; "16" gives bin the
		// sixteen positions 10 to 25. A non-numeric lbin makes Integer.parseInt throw
		// NumberFormatException out of this method. "00" gives a window whose ultima is one below
		// its primera.
		avanzarIndices(indices, Integer.parseInt(
				RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima())));

		identificadores.add("bin");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// cifradopistas takes one position, and the next call gives idclave one position as well.
		avanzarIndices(indices, 1);

		identificadores.add("cifradopistas");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		identificadores.add("idclave");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// The 4 sizes lrespa, a four-character decimal length that is recorded and then reused as
		// the width of respa.
		avanzarIndices(indices, 4);

		identificadores.add("lrespa");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// Same pattern as lbin: "0012" makes respa twelve positions starting right after lrespa.
		avanzarIndices(indices, Integer.parseInt(
				RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima())));

		identificadores.add("respa");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// With lbin "16" and lrespa "0012", the fields fall at bin 10–25, cifradopistas 26,
		// idclave 27, lrespa 28–31, respa 32–43, estado 44–47, codigosaccion 48–77 and
		// numerocifrado 78–83.
		avanzarIndices(indices, 4);

		identificadores.add("estado");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 30);

		identificadores.add("codigosaccion");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 6);

		identificadores.add("numerocifrado");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		// La respuesta esta versionada
		if (versionFirma) {
			// The first call moves to a one-position gap that is not recorded. The second gives
			// tipoinformacion four positions; in the worked layout these are the gap at 84 and
			// tipoinformacion at 85–88.
			avanzarIndices(indices, 1);
			avanzarIndices(indices, 4);

			identificadores.add("tipoinformacion");
			datos.add(
					RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
			avanzarIndices(indices, 4);

			identificadores.add("longitudfirma");
			datos.add(
					RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
			// longitudfirma (89–92 in the worked layout) is parsed as decimal to size firma, in
			// the same way as lbin and lrespa.
			avanzarIndices(indices, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta,
					indices.getPrimera(), indices.getUltima())));

			identificadores.add("firma");
			datos.add(
					RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		}

		// The proprietary block is looked for only when the last window did not end exactly on the
		// last byte. An unversioned 84-byte message in the worked layout ends at 83, and 83 + 1 ==
		// 84 means nothing more is read.
		if ((indices.getUltima() + 1) != lMesajeRespuesta.length) {
			// A one-position gap is skipped, then a two-position window is taken for
			// ldatospropietarios. tieneBytesRestantes keeps that window from being read when it
			// lies past the end of the array.
			avanzarIndices(indices, 1);
			avanzarIndices(indices, 2);
			if (tieneBytesRestantes(lMesajeRespuesta, indices)) {
				identificadores.add("ldatospropietarios");
				datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
						indices.getUltima()));
				// ldatospropietarios is parsed as decimal and sizes datospropietarios; a
				// non-numeric value throws NumberFormatException here.
				avanzarIndices(indices, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta,
						indices.getPrimera(), indices.getUltima())));

				identificadores.add("datospropietarios");
				datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
						indices.getUltima()));

				// Moves the window so that ultima becomes length − 1; for example, ultima 90 in a
				// 100-byte message advances by 9 to end at 99.
				avanzarIndices(indices, lMesajeRespuesta.length - indices.getUltima() - 1);
			}

		}

		// Element order in the XML follows the order of the adds above. Optional blocks that were
		// not read simply have no elements.
		return generarXml(identificadores, datos);
	}

	/**
	 * Metodo que indica si los indices actuales caen dentro del mensaje
	 *
	 * @param bMensaje
	 *            Array que representa el mensaje de respuesta recibido
	 * @param indices
	 *            Indices manejados en función de la longitud del mensaje y su
	 *            tratamiento
	 * @return true en el caso de que ambos indices esten dentro del mensaje
	 */
	protected static boolean tieneBytesRestantes(byte[] bMensaje, Indices indices) {
		// Both ends are compared only against the array length. For a 100-byte message, the window
		// (98,99) passes and (99,100) fails.
		return indices.getPrimera() < bMensaje.length && indices.getUltima() < bMensaje.length;
	}

	/**
	 * Procesado de la respuesta a la petición de autorización y generación del
	 * resultado en formato XML
	 * 
	 * @param lMesajeRespuesta
	 *            Array de bytes correspondiente a la respuesta
	 * @return XML de la respuesta
	 */
	public static String parseRespuesta10(byte[] lMesajeRespuesta) {
		// Same parallel-list walk as the versioned parser, but with lpeta/peta in place of
		// lrespa/respa, a three-position codigoservicio after bin, and three trailing fields that
		// are each read only when they fit.
		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 2);

		identificadores.add("lbin");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, Integer.parseInt(
				RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima())));

		identificadores.add("bin");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// The 3 sizes codigoservicio. With lbin "16" and lpeta "0012", the layout is
		// codigoservicio 26–28, cifrado 29, idclave 30, lpeta 31–34, peta 35–46, estado 47–50 and
		// codigosaccion 51–80.
		avanzarIndices(indices, 3);

		identificadores.add("codigoservicio");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		identificadores.add("cifrado");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		identificadores.add("idclave");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		identificadores.add("lpeta");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// lpeta, four positions, is parsed as decimal to size peta; a non-numeric value throws
		// NumberFormatException.
		avanzarIndices(indices, Integer.parseInt(
				RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima())));

		identificadores.add("peta");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		identificadores.add("estado");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 30);

		identificadores.add("codigosaccion");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		// A trailing field is read only if its whole window fits: length > ultima + 6 means
		// positions ultima+1 to ultima+6 all exist. With codigosaccion ending at 80, numerocifrado
		// (81–86) needs a message of at least 87 bytes.
		if (lMesajeRespuesta.length > (indices.getUltima() + 6)) {
			avanzarIndices(indices, 6);
			identificadores.add("numerocifrado");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));
		}

		// Each test is relative to the current window. If numerocifrado was absent, the sixteen
		// positions for bloquepincifrado are measured from the end of codigosaccion instead.
		if (lMesajeRespuesta.length > (indices.getUltima() + 16)) {
			avanzarIndices(indices, 16);
			identificadores.add("bloquepincifrado");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));
		}

		// zonaclavepin takes two positions under the same rule that the whole field must fit.
		if (lMesajeRespuesta.length > (indices.getUltima() + 2)) {
			avanzarIndices(indices, 2);
			identificadores.add("zonaclavepin");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));
		}

		// The gap and the two-position length are considered only when bytes remain after the last
		// field read, whichever of the optional fields that was.
		if ((indices.getUltima() + 1) != lMesajeRespuesta.length) {
			avanzarIndices(indices, 1);
			avanzarIndices(indices, 2);
			if (tieneBytesRestantes(lMesajeRespuesta, indices)) {
				identificadores.add("ldatospropietarios");
				datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
						indices.getUltima()));
				// The parsed ldatospropietarios value sizes datospropietarios; a non-numeric value
				// throws NumberFormatException.
				avanzarIndices(indices, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta,
						indices.getPrimera(), indices.getUltima())));

				identificadores.add("datospropietarios");
				datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
						indices.getUltima()));

				avanzarIndices(indices, lMesajeRespuesta.length - indices.getUltima() - 1);
			}

		}

		return generarXml(identificadores, datos);

	}

	/**
	 * Procesado de la respuesta al mensaje de petición de generación de firma y
	 * generación del resultado en formato XML
	 * 
	 * @param lMesajeRespuesta
	 *            Array de bytes correspondiente a la respuesta
	 * @return XML de la respuesta
	 */
	public static String parseRespuestaFirma(byte[] lMesajeRespuesta) {
		// After id come three four-position fields (longitud, tipoinformacion, longitudfirma) and
		// then firma, whose width is the parsed longitudfirma.
		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// This 4 sizes tipoinformacion as positions 8 to 11; the next call gives longitudfirma
		// positions 12 to 15.
		avanzarIndices(indices, 4);

		identificadores.add("tipoinformacion");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		identificadores.add("longitudfirma");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// A longitudfirma of "0128" gives firma positions 16 to 143.
		avanzarIndices(indices, Integer.parseInt(
				RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima())));

		identificadores.add("firma");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		// There is no end-of-message test before this step: the gap and length windows are always
		// computed, and tieneBytesRestantes alone decides. A 144-byte message that ends at firma
		// gives the length window (145,146), which fails the check.
		avanzarIndices(indices, 1);
		avanzarIndices(indices, 2);
		if (tieneBytesRestantes(lMesajeRespuesta, indices)) {
			identificadores.add("ldatospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));
			avanzarIndices(indices, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta,
					indices.getPrimera(), indices.getUltima())));

			identificadores.add("datospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));

			avanzarIndices(indices, lMesajeRespuesta.length - indices.getUltima() - 1);
		}

		return generarXml(identificadores, datos);

	}

	/**
	 * Comprobación de la confirmación o no de la respuesta al mensaje de finalización
	 * 
	 * @param lMesajeRespuesta
	 *            Array de bytes correspondiente a la respuesta
	 * @return true para el caso en que la respuesta ha sido una confirmación
	 * @throws RedCLSProcesoErroneoException
	 *             El formato del mensaje no contenía información de confirmación
	 */
	public static boolean checkConfirmacion(byte[] lMesajeRespuesta) throws RedCLSProcesoErroneoException {
		// The starting true is replaced in both matching branches, and the third branch throws, so
		// the returned value always comes from one of the two comparisons below.
		boolean result = true;
		// These are the ASCII control codes ACK (0x06), NAK (0x15) and DLE (0x10). A reply is
		// classified only when DLE is the first byte and ACK or NAK is the second.
		byte caracterEsperadoConfirmacion = (byte) 0x06;
		byte caracterEsperadoRechazo = (byte) 0x15;
		byte caracterTratadoDLE = (byte) 0x10;
		// Only the first two bytes are inspected, and anything after them is ignored. An empty
		// array, or a one-byte array whose byte is 0x10, raises ArrayIndexOutOfBoundsException
		// before a result is chosen. {0x10, 0x15} returns false.
		if (lMesajeRespuesta[0] == caracterTratadoDLE
				&& lMesajeRespuesta[1] == caracterEsperadoConfirmacion) // Confirmación
		{
			result = true;
		} else if (lMesajeRespuesta[0] == caracterTratadoDLE
				&& lMesajeRespuesta[1] == caracterEsperadoRechazo) // Rechazo
		{
			result = false;
		} else {
			// Any other pair, including ACK without a leading DLE, raises
			// RedCLSProcesoErroneoException with code 1012. Its message contains the whole reply
			// decoded as text.
			throw new RedCLSProcesoErroneoException(
					"La respuesta \":" + new String(lMesajeRespuesta) + "no es una confirmaci\u00f3n", 1012);
		}

		return result;
	}

	/**
	 * Procesado de la respuesta al mensaje de recuperación de pistas y generación del
	 * resultado en formato XML
	 * 
	 * @param lMesajeRespuesta
	 *            Array de bytes correspondiente a la respuesta
	 * @return XML de la respuesta
	 */
	public static String parseRespuestaPistas(byte[] lMesajeRespuesta) {
		// Layout: id and longitud of four positions each, then four one-position flags. Next come
		// lbin (2) and bin, codigoservicio (3), cifrado (1) and idclave (1), then two
		// length-prefixed pairs, lpista1/pista1 and lpista2/pista2, with four-position lengths.
		// numerocifrado (6), an optional bloquepincifrado/zonaclavepin pair and the proprietary
		// block follow.
		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// The 1 sizes flagcontrol; each flag that follows is also a single position, at 8, 9, 10
		// and 11.
		avanzarIndices(indices, 1);

		// Bloque flags
		identificadores.add("flagcontrol");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		identificadores.add("ultimointentochip");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		identificadores.add("tarjetacaducada");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		identificadores.add("contactless");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// The 2 after contactless sizes lbin as positions 12 and 13.
		avanzarIndices(indices, 2);

		// Fin bloque flags
		identificadores.add("lbin");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, Integer.parseInt(
				RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima())));

		identificadores.add("bin");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 3);
		identificadores.add("codigoservicio");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		avanzarIndices(indices, 1);
		identificadores.add("cifrado");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		avanzarIndices(indices, 1);
		identificadores.add("idclave");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		avanzarIndices(indices, 4);
		identificadores.add("lpista1");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		// lpista1 is parsed as decimal to size pista1, so "0037" gives 37 positions. "0000" gives
		// a window whose ultima is one below its primera, and the next field still starts right
		// after lpista1.
		avanzarIndices(indices, Integer.parseInt(
				RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima())));
		identificadores.add("pista1");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		avanzarIndices(indices, 4);
		identificadores.add("lpista2");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		// lpista2 sizes pista2 in the same way, and the 6 that follows sizes numerocifrado.
		avanzarIndices(indices, Integer.parseInt(
				RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima())));
		identificadores.add("pista2");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		avanzarIndices(indices, 6);
		identificadores.add("numerocifrado");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		// The test covers only the sixteen positions of bloquepincifrado. zonaclavepin follows it
		// in the same branch without a test of its own.
		if (lMesajeRespuesta.length > (indices.getUltima() + 16)) {
			avanzarIndices(indices, 16);

			identificadores.add("bloquepincifrado");
			datos.add(
					RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

			avanzarIndices(indices, 2);

			identificadores.add("zonaclavepin");
			datos.add(
					RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		}
		// The gap and length windows are set before the end test, so that test compares the end of
		// the two-position length window, not the last field read, with the message length. If
		// numerocifrado ended at 99 in a 100-byte message, the length window is (101,102).
		avanzarIndices(indices, 1);
		avanzarIndices(indices, 2);

		// This test skips the block only when the length window ends exactly on the last byte.
		// Other cases, such as the (101,102) example, go on to tieneBytesRestantes, which rejects
		// them.
		if ((indices.getUltima() + 1) != lMesajeRespuesta.length) {
			if (tieneBytesRestantes(lMesajeRespuesta, indices)) {
				identificadores.add("ldatospropietarios");
				datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
						indices.getUltima()));

				// A non-numeric ldatospropietarios is caught here: its raw text is already in the
				// XML, but datospropietarios is left out and the stack trace is printed instead of
				// the exception propagating.
				try {
					avanzarIndices(indices, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta,
							indices.getPrimera(), indices.getUltima())));

					identificadores.add("datospropietarios");
					datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
							indices.getUltima()));

					avanzarIndices(indices, lMesajeRespuesta.length - indices.getUltima() - 1);

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}

		}

		return generarXml(identificadores, datos);

	}

	/**
	 * Avance de los indices
	 * 
	 * @param indices
	 *            Indices que se van a actualizar
	 * @param avance
	 *            Numero de posiciones con las que hay que avanzar
	 */
	protected static void avanzarIndices(Indices indices, Integer avance) {

		// Changes the caller's Indices in place. The new window starts one past the old end and
		// ends avance positions later, so (4,7) with avance 2 becomes (8,9). The old primera is
		// not used, so successive positive advances lay windows end to end. Zero gives an end
		// below the start, and a null avance throws NullPointerException on unboxing.
		indices.setPrimera(indices.getUltima() + 1);
		// Order matters: setPrimera has to read the old ultima first. If setUltima ran first, the
		// new start would land past the new end.
		indices.setUltima(indices.getUltima() + avance);
	}

	/**
	 * Procesado de la respuesta al mensaje de tratamiento chip y generación del
	 * resultado en formato XML
	 * 
	 * @param lMesajeRespuesta
	 *            Array de bytes correspondiente a la respuesta
	 * @return XML de la respuesta
	 */
	public static String parseRespuestaChip(byte[] lMesajeRespuesta) {
		// Shares the header and the four-flag block with parseRespuestaPistas, with two flags
		// named chip and caducada here. It then carries only lpista2/pista2 and
		// numeroaleatoriocifrado, has no optional bloquepincifrado/zonaclavepin pair, and applies
		// no end-of-message test before the proprietary block.
		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		// Bloque flags
		identificadores.add("flagcontrol");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		identificadores.add("chip");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		identificadores.add("caducada");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		identificadores.add("contactless");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 2);
		// Fin bloque flags

		identificadores.add("lbin");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, Integer.parseInt(
				RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima())));

		identificadores.add("bin");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// With lbin "16", the fields are bin 14–29, codigoservicio 30–32, cifrado 33, idclave 34
		// and lpista2 35–38.
		avanzarIndices(indices, 3);

		identificadores.add("codigoservicio");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		identificadores.add("cifrado");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		identificadores.add("idclave");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		avanzarIndices(indices, 4);
		identificadores.add("lpista2");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		// lpista2 sizes pista2; "0037" gives 39–75 and then numeroaleatoriocifrado 76–81. A
		// non-numeric value throws NumberFormatException.
		avanzarIndices(indices, Integer.parseInt(
				RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima())));
		identificadores.add("pista2");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		avanzarIndices(indices, 6);
		identificadores.add("numeroaleatoriocifrado");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// In the worked layout the gap is 82 and ldatospropietarios is 83–84, so an 82-byte
		// message stops after numeroaleatoriocifrado.
		avanzarIndices(indices, 1);
		avanzarIndices(indices, 2);
		if (tieneBytesRestantes(lMesajeRespuesta, indices)) {

			identificadores.add("ldatospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));
			avanzarIndices(indices, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta,
					indices.getPrimera(), indices.getUltima())));

			identificadores.add("datospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));

			avanzarIndices(indices, lMesajeRespuesta.length - indices.getUltima() - 1);
		}

		return generarXml(identificadores, datos);

	}

	/**
	 * Procesado de la respuesta al mensaje de petición de recuperación del número de
	 * tarjeta y generación del resultado en formato XML
	 * 
	 * @param lMesajeRespuesta
	 *            Array de bytes correspondiente a la respuesta
	 * @return XML de la respuesta
	 */
	public static String parseRespuestaNumeroTarjeta(byte[] lMesajeRespuesta) {
		// The flag block has only two positions here (flagcontrol and ultimointentochip). They are
		// followed by a four-position lnumt that sizes numerotarjeta, and then by fixed caducidad
		// (4) and cvc2cvv2 (5).
		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		// Bloque flags
		identificadores.add("flagcontrol");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		identificadores.add("ultimointentochip");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// The 4 sizes lnumt, so a length of "0016" makes numerotarjeta sixteen positions.
		avanzarIndices(indices, 4);
		// Fin bloque flags
		identificadores.add("lnumt");

		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, Integer.parseInt(
				RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima())));

		identificadores.add("numerotarjeta");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		avanzarIndices(indices, 4);
		identificadores.add("caducidad");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		// The 5 sizes cvc2cvv2, which follows the four-position caducidad.
		avanzarIndices(indices, 5);
		identificadores.add("cvc2cvv2");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// Worked layout with lnumt "0016": numerotarjeta 14–29, caducidad 30–33, cvc2cvv2 34–38,
		// gap 39 and ldatospropietarios 40–41. A 39-byte message therefore ends the XML at
		// cvc2cvv2.
		avanzarIndices(indices, 1);
		avanzarIndices(indices, 2);
		if (tieneBytesRestantes(lMesajeRespuesta, indices)) {

			identificadores.add("ldatospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));
			avanzarIndices(indices, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta,
					indices.getPrimera(), indices.getUltima())));

			identificadores.add("datospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));

			avanzarIndices(indices, lMesajeRespuesta.length - indices.getUltima() - 1);
		}

		return generarXml(identificadores, datos);

	}

	/**
	 * Short status reply: four-position id and longitud, a four-position estadolectura, a
	 * one-position gap and an optional length-prefixed proprietary block.
	 */
	public static String parseEstadoLectura(byte[] lMesajeRespuesta) {
		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// The 4 sizes estadolectura as positions 8 to 11, so the gap is 12 and ldatospropietarios
		// is 13 to 14.
		avanzarIndices(indices, 4);

		identificadores.add("estadolectura");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		avanzarIndices(indices, 2);
		if (tieneBytesRestantes(lMesajeRespuesta, indices)) {

			identificadores.add("ldatospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));
			// An ldatospropietarios of "0005" gives datospropietarios positions 15 to 19; a
			// non-numeric value throws NumberFormatException.
			avanzarIndices(indices, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta,
					indices.getPrimera(), indices.getUltima())));

			identificadores.add("datospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));

		}

		return generarXml(identificadores, datos);

	}

	/**
	 * Performs the same steps as parseEstadoLectura, element names included, so both return the
	 * same XML for the same bytes.
	 */
	public static String parseEstadoLecturaAlt(byte[] lMesajeRespuesta) {
		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		identificadores.add("estadolectura");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		avanzarIndices(indices, 2);
		if (tieneBytesRestantes(lMesajeRespuesta, indices)) {

			identificadores.add("ldatospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));
			avanzarIndices(indices, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta,
					indices.getPrimera(), indices.getUltima())));

			identificadores.add("datospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));

		}

		return generarXml(identificadores, datos);

	}

	/**
	 * Procesado de la respuesta a la petición de autorización versionado en formato
	 * texto y generación del resultado en formato XML
	 * 
	 * @param lMesajeRespuesta
	 *            Array de bytes correspondiente a la respuesta
	 * @return XML de la respuesta
	 */
	public static String parseRespuestaVersionadaTexto(byte[] lMesajeRespuesta) {
		// La respuesta esta versionada si tras '@' aparece la version 2
		String respuesta = new String(lMesajeRespuesta);
		// Same marker scan and flag as parseRespuestaVersionada; the two layouts differ only after
		// bin and at the end.
		boolean versionFirma;

		// Buscar la ocurrencia de @ seguida de la version 2
		int i = 0;
		while (i < respuesta.length() && !respuesta.startsWith("@0002", i)) {
			i++;
		}

		// The same threshold applies: the marker must start before the last five characters of the
		// decoded text.
		if ((i < respuesta.length() - 5) && // comprobar si hay suficientes
											// // caracteres
				Integer.parseInt(respuesta.substring(i + 1, i + 5)) == 2) { // 2
																			// es
																			// la
																			// versionado
																			// correcta
			versionFirma = true;
		} else
			versionFirma = false;

		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 2);

		identificadores.add("lbin");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, Integer.parseInt(
				RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima())));

		identificadores.add("bin");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// A three-position codigoservicio sits between bin and cifradopistas, so every later field
		// starts three positions further on than in parseRespuestaVersionada.
		avanzarIndices(indices, 3);

		identificadores.add("codigoservicio");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		identificadores.add("cifradopistas");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		identificadores.add("idclave");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		identificadores.add("lrespa");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, Integer.parseInt(
				RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima())));

		identificadores.add("respa");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		identificadores.add("estado");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 30);

		identificadores.add("codigosaccion");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 6);

		identificadores.add("numerocifrado");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		// La respuesta esta versionada
		if (versionFirma) {
			avanzarIndices(indices, 1);
			
			// The window this width sets is the one recorded as tipoinformacion, after the
			// one-position gap, as with the literal 4 in parseRespuestaVersionada.
			int longitudVersion4 = 4;
			avanzarIndices(indices, longitudVersion4);
		
			
			identificadores.add("tipoinformacion");
			datos.add(
					RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
			avanzarIndices(indices, 4);

			identificadores.add("longitudfirma");
			datos.add(
					RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
			// longitudfirma is parsed as decimal to size firma; a non-numeric value throws
			// NumberFormatException.
			avanzarIndices(indices, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta,
					indices.getPrimera(), indices.getUltima())));

			identificadores.add("firma");
			datos.add(
					RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		}

		// There is no end-of-message test here: the gap and length windows are always computed,
		// and tieneBytesRestantes alone decides whether the proprietary block is read.
		avanzarIndices(indices, 1);
		avanzarIndices(indices, 2);
		if (tieneBytesRestantes(lMesajeRespuesta, indices)) {

			identificadores.add("ldatospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));
			// The parsed ldatospropietarios sizes datospropietarios.
			avanzarIndices(indices, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta,
					indices.getPrimera(), indices.getUltima())));

			identificadores.add("datospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));
			avanzarIndices(indices, lMesajeRespuesta.length - indices.getUltima() - 1);
		}

		return generarXml(identificadores, datos);
	}

	/**
	 * Procesado de la respuesta al mensaje de pregunta de datos de parámetros y
	 * generación del resultado en formato XML
	 * 
	 * @param lMesajeRespuesta
	 *            Array de bytes correspondiente a la respuesta
	 * @return XML de la respuesta
	 */
	public static String parseDatosParametros(byte[] lMesajeRespuesta) {
		// Fully fixed layout with no length-prefixed or optional fields. In field order the widths
		// are 4, 4, 11, 8, 3, 3, 3, 2, 2, 2, 8, 4, 2, 2 and 2, sixty positions in all, so numcajon
		// ends at position 59.
		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// The 11 sizes numserie as positions 8 to 18, and the 8 after it sizes buffer as 19 to 26.
		avanzarIndices(indices, 11);

		identificadores.add("numserie");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 8);

		identificadores.add("buffer");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 3);

		identificadores.add("clavepublica");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 3);

		identificadores.add("clavepista");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 3);

		identificadores.add("versionparam");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 2);

		identificadores.add("fabricante");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 2);

		identificadores.add("modelo");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 2);

		identificadores.add("funcionalidades");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 8);

		identificadores.add("nombresoft");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		identificadores.add("versionsoft");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 2);

		identificadores.add("versionpup");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 2);

		identificadores.add("cajones");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 2);

		identificadores.add("numcajon");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		// Nothing after numcajon is read, so bytes beyond position 59 do not appear in the XML.
		return generarXml(identificadores, datos);

	}

	/**
	 * Same shape as parseEstadoLectura, with the four-position status field recorded under the
	 * element name "estadoresposo".
	 */
	public static String parseEstadoReposo(byte[] lMesajeRespuesta) {
		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		identificadores.add("estadoresposo");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		// The gap is position 12, so ldatospropietarios takes positions 13 and 14.
		avanzarIndices(indices, 2);
		if (tieneBytesRestantes(lMesajeRespuesta, indices)) {

			identificadores.add("ldatospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));
			avanzarIndices(indices, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta,
					indices.getPrimera(), indices.getUltima())));

			identificadores.add("datospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));

		}

		return generarXml(identificadores, datos);

	}

	/**
	 * Eleven positions in total: indicadorproceso occupies 8 to 10, and nothing after it is read.
	 */
	public static String parseIndicadorProceso(byte[] lMesajeRespuesta) {
		// Cuerpo del SubMensaje
		// Id (4)
		// longitud (4)
		// Codigo de respuesta (3)

		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// This 3 sizes indicadorproceso; longitud keeps the four positions set by the previous
		// call.
		avanzarIndices(indices, 3);

		// Recuperamos el tipo de respuesta
		identificadores.add("indicadorproceso");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		return generarXml(identificadores, datos);

	}

	/**
	 * Ten positions in total: seleccionrealizada occupies 8 and 9, and nothing after it is read.
	 */
	public static String parseSeleccionRealizada(byte[] lMesajeRespuesta) {
		// Cuerpo del SubMensaje
		// Id (4)
		// longitud (4)
		// tipo de respuesta (2)

		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 2);

		// Recuperamos el tipo de respuesta
		identificadores.add("seleccionrealizada");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		return generarXml(identificadores, datos);

	}

	/**
	 * Fixed 48-position layout with mac1 ending at position 47. Each width passed to
	 * avanzarIndices sizes the field recorded next.
	 */
	public static String parseNumeroSerieCajon(byte[] lMesajeRespuesta) {
		// Cuerpo del SubMensaje
		// Id (4)
		// longitud (4)
		// indicadorproceso (3)
		// numeroserie (11)
		// fabricante (2)
		// cajon (2)
		// rn2 (8)
		// vcc (6)
		// mac1 (8)

		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 3);

		identificadores.add("indicadorproceso");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// The 11 sizes numeroserie as positions 11 to 21, after indicadorproceso at 8 to 10.
		avanzarIndices(indices, 11);

		identificadores.add("numeroserie");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 2);

		identificadores.add("fabricante");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 2);

		identificadores.add("cajon");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 8);

		identificadores.add("rn2");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 6);

		identificadores.add("vcc");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 8);

		identificadores.add("mac1");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));

		return generarXml(identificadores, datos);

	}

	/**
	 * Layout: id (4), longitud (4), estado (2), programa (8), vprograma (4) and fichero (3),
	 * followed by the gap and the optional proprietary block.
	 */
	public static String parseEstadoPrograma(byte[] lMesajeRespuesta) {
		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// The 2 sizes estado as 8–9, which puts programa at 10–17, vprograma at 18–21, fichero at
		// 22–24, the gap at 25 and ldatospropietarios at 26–27.
		avanzarIndices(indices, 2);

		identificadores.add("estado");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 8);

		identificadores.add("programa");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		identificadores.add("vprograma");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 3);

		identificadores.add("fichero");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		avanzarIndices(indices, 2);
		// A 25-byte message ends after fichero, because the length window (26,27) fails
		// tieneBytesRestantes.
		if (tieneBytesRestantes(lMesajeRespuesta, indices)) {

			identificadores.add("ldatospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));
			avanzarIndices(indices, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta,
					indices.getPrimera(), indices.getUltima())));

			identificadores.add("datospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));
			avanzarIndices(indices, lMesajeRespuesta.length - indices.getUltima() - 1);
		}

		return generarXml(identificadores, datos);

	}

	/**
	 * Same shape as parseEstadoLectura, with the status field under the element name
	 * "datosActualizados", whose mixed case is kept in the XML.
	 */
	public static String parseDatosActualizados(byte[] lMesajeRespuesta) {
		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		identificadores.add("datosActualizados");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		avanzarIndices(indices, 2);
		if (tieneBytesRestantes(lMesajeRespuesta, indices)) {

			identificadores.add("ldatospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));
			avanzarIndices(indices, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta,
					indices.getPrimera(), indices.getUltima())));

			identificadores.add("datospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));

		}

		return generarXml(identificadores, datos);

	}

	/**
	 * Layout: id (4), longitud (4), estado (1), buffer (8), numBloque (3), programa (8), vprograma
	 * (4), fichero (2) and totalficheros (2), followed by the gap and the optional proprietary
	 * block.
	 */
	public static String parseEstadoFicheros(byte[] lMesajeRespuesta) {
		// Cuerpo del SubMensaje
		// estado de carga de ficheros

		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// Here the 1 sizes estado at position 8. buffer is then 9–16, numBloque 17–19, programa
		// 20–27, vprograma 28–31, fichero 32–33 and totalficheros 34–35.
		avanzarIndices(indices, 1);

		identificadores.add("estado");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 8);

		identificadores.add("buffer");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 3);

		identificadores.add("numBloque");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 8);

		identificadores.add("programa");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		identificadores.add("vprograma");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 2);

		identificadores.add("fichero");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 2);

		identificadores.add("totalficheros");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		avanzarIndices(indices, 2);
		// With the gap at 36, ldatospropietarios is read from 37–38 only when the message has at
		// least 39 bytes.
		if (tieneBytesRestantes(lMesajeRespuesta, indices)) {

			identificadores.add("ldatospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));
			avanzarIndices(indices, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta,
					indices.getPrimera(), indices.getUltima())));

			identificadores.add("datospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));

			avanzarIndices(indices, lMesajeRespuesta.length - indices.getUltima() - 1);
		}

		return generarXml(identificadores, datos);
	}

	public static String parseConfirmacion(byte[] lMesajeRespuesta) {
		// Cuerpo del SubMensaje
		// Id (4)
		// longitud (4)

		ArrayList<String> identificadores = new ArrayList<String>();
		ArrayList<String> datos = new ArrayList<String>();

		// Recuperamos el id de mensaje
		Indices indices = new Indices(0, 3);
		identificadores.add("id");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 4);

		// Recuperamos la longitud del mensaje
		identificadores.add("longitud");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		// The 1 sizes confirmation as the single position 8, so the gap is 9 and
		// ldatospropietarios is 10 to 11.
		avanzarIndices(indices, 1);

		identificadores.add("confirmation");
		datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(), indices.getUltima()));
		avanzarIndices(indices, 1);

		avanzarIndices(indices, 2);
		// A message of 11 bytes or fewer leaves out both proprietary elements, because the window
		// (10,11) fails tieneBytesRestantes.
		if (tieneBytesRestantes(lMesajeRespuesta, indices)) {
			identificadores.add("ldatospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));
			avanzarIndices(indices, Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta,
					indices.getPrimera(), indices.getUltima())));

			identificadores.add("datospropietarios");
			datos.add(RedCLSPupUtils.recuperaStringPosiciones(lMesajeRespuesta, indices.getPrimera(),
					indices.getUltima()));

			avanzarIndices(indices, lMesajeRespuesta.length - indices.getUltima() - 1);
		}

		return generarXml(identificadores, datos);

	}

	/**
	 * Clase de inicio y final de indices
	 *
	 */
	public static class Indices {

		/**
		 * primera and ultima are the first and last positions of the current window, both counted
		 * as included by the width arithmetic in avanzarIndices. Each parser creates its own
		 * instance at (0,3) and changes it only through that method.
		 */
		int primera = 0;
		int ultima = 0;

		/**
		 * Constructor de la clase generador de indices
		 * 
		 * @param primera
		 *            primera posicion
		 * @param ultima
		 *            ultima posicion
		 */
		public Indices(int primera, int ultima) {
			// Values are stored as given, with no ordering check, so a zero-width window such as
			// (10,9) can be represented.
			this.primera = primera;
			this.ultima = ultima;
		}

		/**
		 * Obtencion el valor de la primera posición
		 * 
		 * @return primera posicion
		 */
		public int getPrimera() {
			return primera;
		}

		/**
		 * Obtiene el valor de la ultima posicion
		 * 
		 * @return ultima posicion
		 */
		public int getUltima() {
			return ultima;
		}

		/**
		 * Actualiza el valor de la primera posicion
		 * 
		 * @param primera
		 *            posicion
		 */
		public void setPrimera(int primera) {
			// avanzarIndices calls this before setUltima, while ultima still holds the old end.
			this.primera = primera;
		}

		/**
		 * Actualiza el valor de la ultima posicion
		 * 
		 * @param ultima
		 *            posicion
		 */
		public void setUltima(int ultima) {
			this.ultima = ultima;
		}

	}
}
