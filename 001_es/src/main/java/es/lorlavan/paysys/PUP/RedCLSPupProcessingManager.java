/*
 * Validates a framed pin-pad response and hands its payload to the version-specific parser for its
 * message type. responseProcess checks the leading DLE STX bytes, then finds the DLE ETX marker
 * and verifies the CRC after it, or accepts a trailing DLE ETB without a CRC check. It then cuts
 * out the bytes between the markers. The first four payload characters are read as a decimal
 * message type that selects one private handleResponse method. That method picks the parser class
 * by getPupVersion (14, 15 or 16) and returns its string. Frame errors raise code 1011, and an
 * unknown version raises 1020 once a known type is dispatched.
 */
package es.lorlavan.paysys.PUP;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Utils.Log;

/**
 * Holds no state. Every method is static and uses the configuration only for its PUP version.
 */
public class RedCLSPupProcessingManager {

    /**
     * Each handleResponse method receives the whole payload, still starting with its four-digit
     * type. It maps version 14 to RedCLSPupV14TratamientoRespuesta, 15 to
     * RedCLSPupV15ResponseProcessor and 16 to PupResponseParser.
     */
    private static String handleResponse100(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseRespuestaVersionada(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseRespuestaVersionada(data);
            case 16 -> PupResponseParser.parseRespuestaVersionada(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };

    }

    /**
     * Type 102 goes to the text variant of the versioned-response parser, while type 100 uses the
     * plain one.
     */
    private static String handleResponse102(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseRespuestaVersionadaTexto(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseRespuestaVersionadaTexto(data);
            case 16 -> PupResponseParser.parseRespuestaVersionadaTexto(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };

    }

    /**
     * Type 40 is routed to the signature parser of the configured version.
     */
    private static String handleResponse40(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseRespuestaFirma(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseRespuestaFirma(data);
            case 16 -> PupResponseParser.parseRespuestaFirma(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };
    }

    /**
     * Type 10 arrives here after its header "0010" parses to 10, because leading zeros are
     * dropped.
     */
    private static String handleResponse10(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseRespuesta10(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseRespuesta10(data);
            case 16 -> PupResponseParser.parseRespuesta10(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };

    }

    /**
     * Type 101 goes to the track parser of the selected version.
     */
    private static String handleResponse101(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseRespuestaPistas(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseRespuestaPistas(data);
            case 16 -> PupResponseParser.parseRespuestaPistas(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };

    }

    /**
     * Type 300 goes to the chip parser of the selected version.
     */
    private static String handleResponse300(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseRespuestaChip(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseRespuestaChip(data);
            case 16 -> PupResponseParser.parseRespuestaChip(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };

    }

    /**
     * Type 1012 goes to the card-number parser of the selected version.
     */
    private static String handleResponse1012(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseRespuestaNumeroTarjeta(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseRespuestaNumeroTarjeta(data);
            case 16 -> PupResponseParser.parseRespuestaNumeroTarjeta(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };

    }

    /**
     * Type 1011 and type 200 both yield a reading state, through parseEstadoLectura here and
     * parseEstadoLecturaAlt for 200.
     */
    private static String handleResponse1011(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseEstadoLectura(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseEstadoLectura(data);
            case 16 -> PupResponseParser.parseEstadoLectura(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };

    }

    private static String handleResponse200(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseEstadoLecturaAlt(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseEstadoLecturaAlt(data);
            case 16 -> PupResponseParser.parseEstadoLecturaAlt(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };
    }

    /**
     * Public, so callers can test a raw buffer for a confirmation without calling responseProcess.
     * No framing or CRC check runs here before the parser sees buf.
     */
    public static boolean isConfirmation(RedCLSConfigurationPinPadData configurationPinPadData, byte buf[]) throws RedCLSProcesoErroneoException{
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.checkConfirmacion(buf);
            case 15 -> RedCLSPupV15ResponseProcessor.checkConfirmacion(buf);
            case 16 -> PupResponseParser.checkConfirmacion(buf);
            default -> throw new RedCLSProcesoErroneoException("isConfirmation: PUP Version Incorrect", 1020);
        };
    }

    /**
     * This overload takes no configuration and always uses the version-14 check, whatever version
     * the pin pad is set to.
     */
    public static boolean isConfirmation( byte buf[]) throws RedCLSProcesoErroneoException{
        return RedCLSPupV14TratamientoRespuesta.checkConfirmacion(buf);
    }

    /**
     * Type 2010 goes to the serial-number parser of the selected version.
     */
    private static String handleResponse2010(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseNumeroSerieCajon(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseNumeroSerieCajon(data);
            case 16 -> PupResponseParser.parseNumeroSerieCajon(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };
    }

    /**
     * Type 2011 goes to the parameter-data parser of the selected version.
     */
    private static String handleResponse2011(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseDatosParametros(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseDatosParametros(data);
            case 16 -> PupResponseParser.parseDatosParametros(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };
    }

    /**
     * Type 2012 goes to the idle-state parser of the selected version.
     */
    private static String handleResponse2012(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseEstadoReposo(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseEstadoReposo(data);
            case 16 -> PupResponseParser.parseEstadoReposo(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };
    }

    /**
     * Type 2013 goes to the process-indicator parser of the selected version.
     */
    private static String handleResponse2013(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseIndicadorProceso(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseIndicadorProceso(data);
            case 16 -> PupResponseParser.parseIndicadorProceso(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };
    }

    /**
     * Type 3010 goes to the selection parser of the selected version.
     */
    private static String handleResponse3010(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseSeleccionRealizada(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseSeleccionRealizada(data);
            case 16 -> PupResponseParser.parseSeleccionRealizada(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };
    }

    /**
     * Type 4013 uses parseConfirmacion, which returns a string. This differs from the boolean
     * checkConfirmacion behind isConfirmation.
     */
    private static String handleResponse4013(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseConfirmacion(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseConfirmacion(data);
            case 16 -> PupResponseParser.parseConfirmacion(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };
    }

    /**
     * Type 4012 goes to the program-state parser of the selected version.
     */
    private static String handleResponse4012(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseEstadoPrograma(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseEstadoPrograma(data);
            case 16 -> PupResponseParser.parseEstadoPrograma(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };
    }

    /**
     * Type 1010 goes to the updated-data parser of the selected version.
     */
    private static String handleResponse1010(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseDatosActualizados(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseDatosActualizados(data);
            case 16 -> PupResponseParser.parseDatosActualizados(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };

    }

    /**
     * Type 4011 goes to the file-state parser of the selected version.
     */
    private static String handleResponse4011(RedCLSConfigurationPinPadData configurationPinPadData, byte[] data) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14TratamientoRespuesta.parseEstadoFicheros(data);
            case 15 -> RedCLSPupV15ResponseProcessor.parseEstadoFicheros(data);
            case 16 -> PupResponseParser.parseEstadoFicheros(data);
            default -> throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        };

    }

    

    /**
     * Example: the bytes 16,2,'0','1','0','0','X','Y',16,3,c1,c2 (length 12) have DLE ETX at index
     * 8, so inicioCRC is 10. data is then the six bytes from index 2, and the header "0100" parses
     * to 100, which calls handleResponse100.
     */
    public static String responseProcess(RedCLSConfigurationPinPadData configurationPinPadData, byte[] response) throws RedCLSProcesoErroneoException {
        byte[] data, respuestaPatern = new byte[9999];
        // Holds the four ASCII digits of the message type.
        byte[] header = new byte[4];
        String tipoMSG;
        int inicioCRC, i;

        // La trama debe empezar por DLE STX
        if (response[0] != 16 || response[1] != 2) {
            // Code 1011 marks frame errors in this method. An array shorter than two bytes never
            // gets here, because the unguarded reads of response[0] and response[1] throw
            // ArrayIndexOutOfBoundsException first.
            throw new RedCLSProcesoErroneoException("response: La cabecera no se encuentra formada correctamente", 1011);
        }
        // Every path that leaves the loop without an end marker throws. A marker can only be found
        // from index 2 on, so inicioCRC ends at 4 or more and the data length below is never
        // negative.
        inicioCRC = 0;
        // Examines pairs (i, i+1), so the last index tried is length minus 2. The first DLE ETX
        // pair found ends the scan.
        for (i = 0; i < response.length - 1; i++) {
            // DLE ETX marca el fin del mensaje; detras va el CRC
            if (response[i] == 16 && response[i + 1] == 3) {
                // The CRC starts right after the ETX byte, two positions past the DLE at i.
                inicioCRC = i + 2;
                // comprobarCRC gets the whole frame, the CRC start and the numbers 2 and 2. A
                // false result aborts with 1011 before any parsing.
                if (RedCLSPupUtils.comprobarCRC(response, inicioCRC, 2, 2)) {
                    Log.i("RedCLSPupProcessingManager","CRC - Correcto");
                } else {
                    throw new RedCLSProcesoErroneoException("response: El CRC del mensaje no es correcto", 1011);
                }
                // Leaving at the first end marker means any bytes after the CRC are never
                // examined.
                break;
            }
            // Sin DLE ETX solo se admite un DLE ETB al final
            if (!(response[i] == 16 && response[i + 1] == 23) && i == response.length - 2) {
                // Reached only when the scan is at the final pair and that pair is not DLE ETB.
                // For example, 16,2,'0','0' has no end marker and throws when i is 2.
                throw new RedCLSProcesoErroneoException("response: No se han encontrado caracteres de final de mensaje.", 1011);
            }
            if (response[i] == 16 && response[i + 1] == 23 && i == response.length - 2) {
                // A trailing DLE ETB sets inicioCRC to the array length. The slice arithmetic
                // below then drops the DLE ETB pair just as it drops DLE ETX, and no CRC is
                // checked for such a frame.
                inicioCRC = i + 2;
            }

        }
        System.arraycopy(response, 0, respuestaPatern, 0, Math.min(RedCLSPupUtils.posicionCaracteresFinDeBloque(response) + 4, response.length));

        // Contenido entre DLE STX y DLE ETX
        data = new byte[inicioCRC - 2 - 2];
        // inicioCRC minus two for the end marker and two for DLE STX gives the payload length.
        // With inicioCRC 10, six bytes are copied from indices 2 to 7.
        System.arraycopy(response, 2, data, 0, (inicioCRC - 2 - 2));

        // Los cuatro primeros caracteres indican el tipo de mensaje
        System.arraycopy(data, 0, header, 0, 4);
        // A payload shorter than four bytes makes the copy above throw IndexOutOfBoundsException.
        // Non-digit type characters make parseInt throw NumberFormatException, and neither is
        // wrapped in the process exception. The digits are decoded with the platform default
        // charset.
        int RespuestaHLT = Integer.parseInt(new String(header));
        Log.i("RedCLSPupProcessingManager","Respuesta:"+RespuestaHLT);
        // Only the 18 listed types reach a parser, and only they trigger the version check.
        switch (RespuestaHLT) {
            case 1010 -> tipoMSG = handleResponse1010(configurationPinPadData, data);
            case 100 -> tipoMSG = handleResponse100(configurationPinPadData, data);
            case 101 -> tipoMSG = handleResponse101(configurationPinPadData, data);
            case 10 -> tipoMSG = handleResponse10(configurationPinPadData, data);
            case 200 -> tipoMSG = handleResponse200(configurationPinPadData, data);
            case 300 -> tipoMSG = handleResponse300(configurationPinPadData, data);
            case 40 -> tipoMSG = handleResponse40(configurationPinPadData, data);
            case 1011 -> tipoMSG = handleResponse1011(configurationPinPadData, data);
            case 1012 -> tipoMSG = handleResponse1012(configurationPinPadData, data);
            case 2010 -> tipoMSG = handleResponse2010(configurationPinPadData, data);
            case 2011 -> tipoMSG = handleResponse2011(configurationPinPadData, data);
            case 2012 -> tipoMSG = handleResponse2012(configurationPinPadData, data);
            case 2013 -> tipoMSG = handleResponse2013(configurationPinPadData, data);
            case 3010 -> tipoMSG = handleResponse3010(configurationPinPadData, data);
            case 4013 -> tipoMSG = handleResponse4013(configurationPinPadData, data);
            case 4012 -> tipoMSG = handleResponse4012(configurationPinPadData, data);
            case 102 -> tipoMSG = handleResponse102(configurationPinPadData, data);
            case 4011 -> tipoMSG = handleResponse4011(configurationPinPadData, data);
            // An unrecognised type yields an empty string rather than an exception, so callers
            // must test for it.
            default -> tipoMSG = "";
        }
        return tipoMSG;

    }

}
