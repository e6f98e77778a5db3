/*
 * Sends a visitor's digitised signature to a signature web service and returns the outcome as a
 * RedCLSSignatureResponse. envioFirmaDigitalizada first validates the terminal and then
 * hex-encodes the signature bytes with toHexadecimal. It builds a payload prefixed with the length
 * and a format code, hashes a concatenation of terminal and transaction fields with SHA, fills an
 * XML template and posts it over SOAP. Each failure path returns a response object instead of
 * throwing.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.RedCLSGenericSoapPetition;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;

/**
 * Clase que gestiona el envío de firma de un visitante.
 */
public class RedCLSSignatureManager {
    /**
	 * Código Firma en formato propietario. 
	 */
	public final static int FORMAT_SIGNATURE_FORMATO_PROPIETARIO = 0;
	/**
	 * Código Formato Bmp. 
	 */
	public final static int FORMAT_SIGNATURE_BMP = 1;
	/**
	 * Código Formato Jpg. 
	 */
	public final static int FORMAT_SIGNATURE_JPG = 2;
	/**
	 * Código Formato Tif. 
	 */
	public final static int FORMAT_SIGNATURE_TIF = 3;
	/**
	 * Código Formato Gif. 
	 */
	public final static int FORMAT_SIGNATURE_GIF = 4;
    /**
     * Caracteres para construir la representación hexadecimal.
     */
    public static final byte Hexhars[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Accede al servicio para enviar una firma digitalizada de un visitante.
     * 
     * @param signatureData
     *            Datos de la firma que se envían
     * 
     * @see es.lorlavan.paysys.Operative.Managers.RedCLSSignatureData
     * 
     * @return Indica el resultado de la operación.
     * 
     * @see es.lorlavan.paysys.Operative.Managers.RedCLSSignatureResponse
     */
    public static RedCLSSignatureResponse envioFirmaDigitalizada(
            RedCLSSignatureData signatureData) {
        // resp is handed to ServiceEndpoints.validateTerminal and returned unchanged by this
        // method when validation fails, so whatever that call records on it is what the caller
        // receives.
        RedCLSSignatureResponse resp = new RedCLSSignatureResponse();
        
        if(!ServiceEndpoints.validateTerminal(signatureData.getTerminalData(), 2, "100101", resp)){
        	Log.i("RedCLSSignatureManager","envioFirmaDigitalizada: La validaci\u00f3n de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este m\u00e9todo");
        	return resp;
        }
        else {
        	Log.i("RedCLSSignatureManager","envioFirmaDigitalizada: La validaci\u00f3n de los datos de entrada ha sido correcta");
        }

        // Each byte becomes two hex characters, so the string is always twice as long as the byte
        // array.
        String firma = RedCLSSignatureManager.toHexadecimal(signatureData
                .getSignature());

        // The limit applies to the hex length, not the byte count: 4999 bytes give 9998 characters
        // and pass, while 5000 bytes give 10000 and are rejected with code 1007 before anything is
        // sent.
        if (firma.length() > 9999) {
            Log.d("RedCLSSignatureManager","envioFirmaDigitalizada:La firma es demasiado grande: "
                    + firma.length() + "(en HEXA), debe ser menor de 9999");
            resp = new RedCLSSignatureResponse(
                    new RedCLSProcesoErroneoException(
                            "La firma es demasiado grande: " + firma.length()
                                    + "(en HEXA), debe ser menor de 9999",
                            1007));
            return resp;
        }

        // The decimal length of the hex string is passed with width 4 to form the head of the
        // payload; for example, 600 bytes give 1200 characters and the text "1200".
        String firmaOperacion = RedCLSPupUtils.completarCerosIzquierda(
                Integer.toString(firma.length()), 4);

        String formato;
        // Maps the format constant to its two-digit wire code. Any unknown value falls back to
        // "00", the same code as the proprietary format.
        switch (signatureData.getFormat()) {
        case FORMAT_SIGNATURE_FORMATO_PROPIETARIO:
            formato = "00";
            break;
        case FORMAT_SIGNATURE_BMP:
            formato = "01";
            break;
        case FORMAT_SIGNATURE_JPG:
            formato = "02";
            break;
        case FORMAT_SIGNATURE_TIF:
            formato = "03";
            break;
        case FORMAT_SIGNATURE_GIF:
            formato = "04";
            break;
        default:
            formato = "00";
        }

        // Payload layout is the four-character length, then the two-digit format, then the hex
        // data; 600 BMP bytes give "1200" + "01" + 1200 hex characters.
        firmaOperacion = firmaOperacion + formato + firma;

        // The hashed text joins the merchant code (getFuc), terminal, the constant "99", order
        // number, timestamp and the terminal's merchantKey in that order. The "99" must match the
        // constructor element written into the XML below.
        String textForSignature = signatureData.getTerminalData().getFuc()
                + signatureData.getTerminalData().getTerminal()
                + "99"
                + signatureData.getTransactionData().getOrder()
                + signatureData.getTimestamp()
                + signatureData.getTerminalData().merchantKey;

        String signature = null;
        try {
            signature = RedCLSCifradoUtil.SHA(textForSignature);
        }catch (RedCLSCifradoException e) {
            // A hashing failure returns error 1008 without contacting the service.
            return new RedCLSSignatureResponse(
                    new RedCLSProcesoErroneoException(
                            e,
                            "Error in encryption signatura",
                            1008));
        
        }

        // Placeholders are filled with String.replaceAll, whose replacement argument gives '$' and
        // '\' special meaning, so a value containing them is not copied literally into the XML.
        String xmlData = "<![CDATA[<Firma><datosPeticion><comercio>#comercio</comercio><terminal>#terminal</terminal><constructor>#constructor</constructor><numOperacion>#numOperacion</numOperacion><timestamp>#timestamp</timestamp><firmaOperacion>#firmaOperacion</firmaOperacion><signature>#signature</signature></datosPeticion></Firma> ]]>".replaceAll("#comercio",
                signatureData.getTerminalData().getFuc()).replaceAll(
                "#terminal", signatureData.getTerminalData().getTerminal())
                .replaceAll(
                        "#constructor",
                        "99")
                .replaceAll("#numOperacion",
                        signatureData.getTransactionData().getOrder())
                .replaceAll("#timestamp", signatureData.getTimestamp())
                .replaceAll("#firmaOperacion", firmaOperacion).replaceAll(
                        "#signature", signature);

        Log.i("envioFirmaDigitalizada:",""+xmlData);
        String xmlResp = null;
        try {
            // The SOAP call uses operation "enviarFirma" and parameter "datosFirma". Its reply
            // string is parsed by the RedCLSSignatureResponse String constructor, and a
            // RedCLSProcesoErroneoException from the call is turned into an error response
            // instead.
            xmlResp = RedCLSGenericSoapPetition.doPetition("enviarFirma", "datosFirma", xmlData, ServiceEndpoints.getSignatureServiceUrl());
            Log.i("envioFirmaDigitalizada resp",""+xmlResp);
            resp = new RedCLSSignatureResponse(xmlResp);
        } catch (RedCLSProcesoErroneoException e) {
            resp = new RedCLSSignatureResponse(e);
        }
        return resp;
    }

    /**
     * Devuelve la representación hexadecimal de un array de bytes.
     * 
     * @param bytes
     *            Array de bytes.
     * @return Una cadena de texto con la reprentación hexadecimal del array de
     *         bytes.
     */
    public static String toHexadecimal(byte[] bytes) {
        // The capacity is exact, at two characters per byte.
        final StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte into 0..255. For byte -1, v is 255, v >> 4
            // is 15 and v & 0x0F is 15, giving "FF".
            final int v = bytes[i] & 0xFF;

            stringBuilder.append((char) Hexhars[v >> 4]);
            stringBuilder.append((char) Hexhars[v & 0x0F]);
        }

        return stringBuilder.toString();
    }
}
