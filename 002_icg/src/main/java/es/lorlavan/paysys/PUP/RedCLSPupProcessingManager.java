/*
 * Validates a frame received from the PIN pad and passes its payload to a parser chosen by PUP
 * version. responseProcess checks the two-byte header and scans for the end marker. It has
 * RedCLSPupUtils check the CRC at the index after that marker, strips the header and marker, and
 * reads the first four payload bytes as a decimal message number. That number selects a
 * decodeMessageNNN helper, which switches on config.getPupVersion() to choose one of the
 * PupV*Parser classes; an unsupported pair raises code 1020, while framing and CRC failures raise
 * code 1011. No state is kept between calls, and isConfirmation applies the same version dispatch
 * to a confirmation check.
 */
package es.lorlavan.paysys.PUP;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Utils.Log;

/**
 * Clase que decide que parser se utiliza en los mensajes en función de la versión PUP
 */
public class RedCLSPupProcessingManager {

    /**
     * Método que procesa las respuestas obtenidas del Pinpad.
     *
     * @param config Configuración del Pinpad
     * @param response Trama recibida desde el Pinpad
     * @return Cadena con el resultado del procesamiento.
     * @throws RedCLSProcesoErroneoException Si el mensaje recibido no es correcto o la versión del Pinpad no es correcta.
     */
    public static String responseProcess(RedCLSConfigurationPinPadData config, byte[] response) {
        // The try exists only so that the checked RedCLSProcesoErroneoException, raised by the
        // framing checks or by the decode helpers, can be rethrown through sneakyThrow, because
        // this method declares no throws clause. Any other exception, such as an index or
        // number-format error, passes through untouched.
        try {
            // Stays empty when the message number matches no case of the switch, so an unknown
            // message number returns "" rather than raising an error.
            String strRes = "";
            int iPosAux, iContFinMsg = 0;
            // The header test reads indexes 0 and 1 directly, so an array shorter than two bytes
            // fails with ArrayIndexOutOfBoundsException before any of the domain checks below.
            int tamRes = response.length;

            /*Comprobamos la cabecera del mensaje*/
            if ((response[0] != 16) || (response[1] != 2)) {
                // A frame must start with byte 16 followed by byte 2; anything else is rejected
                // with code 1011 before the end marker is searched for.
                throw new RedCLSProcesoErroneoException("response: La cabecera no se encuentra formada correctamente", 1011);
            }
            /*Se busca ETX*/
            for (iPosAux = 0; iPosAux < (tamRes - 1); iPosAux++) {

                // The scan stops at the first 16 followed by 3, so iPosAux keeps the index of that
                // 16, and the loop bound tamRes - 1 keeps iPosAux + 1 inside the array. Example:
                // in a 12-byte frame with the marker at indexes 8 and 9, iPosAux ends at 8. The
                // header pair 16, 2 at index 0 never matches, because its second byte is not 3.
                if (response[iPosAux] == 16 && response[iPosAux + 1] == 3) {
                    break;
                } else if (iPosAux == (tamRes - 2)) {
                    // Reached only on the last pair tested, index tamRes - 2, when no marker has
                    // matched. A two-byte frame holding just the header hits this on the first
                    // pass, since its only pair is 16, 2.
                    throw new RedCLSProcesoErroneoException("response: No se han encontrado caracteres de final de mensaje.", 1011);
                }
            }
            /*En iPosAux tengo la posicion donde comienza el final de mensaje, por lo tanto le sumamos 2 (posición de CRC)*/
            iContFinMsg = iPosAux + 2;

            // iContFinMsg is the first index after the end marker (8 + 2 = 10 in the example), and
            // RedCLSPupUtils.isCrcValid receives it together with the whole frame. A failed check
            // aborts with code 1011 before any payload byte is interpreted.
            if(RedCLSPupUtils.isCrcValid(response,iContFinMsg)) {
                Log.i("RedCLSPupProcessingManager","CRC - Correcto");//CRC Correcto
            } else {
                throw new RedCLSProcesoErroneoException("response: El CRC del mensaje no es correcto.", 1011);
            }

            //Quitamos a la cadena recibida la cabecera(2) y el final de mensaje(2) junto con el CRC.
            int len = (iContFinMsg - 2) - 2;
            // len equals iPosAux - 2, the count of bytes strictly between the header and the end
            // marker. In the example, 10 - 2 - 2 = 6, so indexes 2 through 7 are copied, and
            // neither the marker nor anything after it ends up in aux.
            byte [] aux = new byte[len]; //Buffer auxiliar para el procesado de la información
            // The copy starts at index 2 so that the two header bytes are skipped.
            int auxPos = 2;
            System.arraycopy(response, auxPos, aux, 0, len);

            /*Leer codigo primitiva*/
            byte [] aux_msg_des = new byte[4];
            // The message number is the first four payload bytes. A payload shorter than four
            // bytes makes this copy throw IndexOutOfBoundsException, which the catch below does
            // not handle.
            System.arraycopy(aux, 0, aux_msg_des, 0, 4);

            // The four bytes are decoded with the platform default charset and parsed as a decimal
            // integer, so leading zeros drop: "0040" becomes 40 and "1014" stays 1014. Non-digit
            // text raises NumberFormatException, which propagates unchanged.
            int msg_num = Integer.parseInt(new String(aux_msg_des));
            // Every helper receives the whole payload aux with the four-digit message number still
            // at its front, together with config for the version switch. A number with no case
            // leaves strRes at "".
            switch (msg_num) {
                case 40:
                    strRes = decodeMessage40(config, aux);
                    break;
                case 300:
                    strRes = decodeMessage300(config, aux);
                    break;
                case 400:
                    strRes = decodeMessage400(config, aux);
                    break;
                case 102:
                    strRes = decodeMessage102(config, aux);
                    break;
                case 100:
                    strRes = decodeMessage100(config, aux);
                    break;
                case 200:
                    strRes = decodeMessage200(config, aux);
                    break;
                case 1010:
                    strRes = decodeMessage1010(config, aux);
                    break;
                case 1012:
                    strRes = decodeMessage1012(config, aux);
                    break;
                case 101:
                    strRes = decodeMessage101(config, aux);
                    break;
                case 1014:
                    strRes = decodeMessage1014(config, aux);
                    break;
                case 3010:
                    strRes = decodeMessage3010(config, aux);
                    break;
                case 2012:
                    strRes = decodeMessage2012(config, aux);
                    break;
                case 10:
                    strRes = decodeMessage10(config, aux);
                    break;
                case 320:
                    strRes = decodeMessage320(config, aux);
                    break;
                case 1011:
                    strRes = decodeMessage1011(config, aux);
                    break;
                case 2010:
                    strRes = decodeMessage2010(config, aux);
                    break;
                case 2011:
                    strRes = decodeMessage2011(config, aux);
                    break;
                case 1013:
                    strRes = decodeMessage1013(config, aux);
                    break;
                case 2013:
                    strRes = decodeMessage2013(config, aux);
                    break;
                case 4011:
                    strRes = decodeMessage4011(config, aux);
                    break;
                case 4012:
                    strRes = decodeMessage4012(config, aux);
                    break;
                case 4013:
                    strRes = decodeMessage4013(config, aux);
                    break;
                case 60:
                    strRes = decodeMessage60(config, aux);
                    break;
            }

            return strRes;
        } catch (RedCLSProcesoErroneoException ex) {
            // sneakyThrow never returns normally. Putting throw before the call lets the compiler
            // treat this path as finished, while the original exception, with its code 1011 or
            // 1020, reaches the caller unchanged. A caller cannot catch this exception by its own
            // type, because Java rejects a catch of a checked exception that the try body cannot
            // throw; it must catch a supertype such as Exception.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Base mapping that most helpers repeat: versions 184, 185, 186, 187 and 190 share
     * PupV190Parser, while 14, 15, 16 and 171 each have their own parser. Any other version value
     * raises code 1020, even though the frame has already passed the header, marker and CRC
     * checks.
     */
    private static String decodeMessage40(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage40(aux);
            case 15:
                return PupV15Parser.parseMessage40(aux);
            case 16:
                return PupV16Parser.parseMessage40(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage40(aux);
            case 171:
                return PupV171Parser.parseMessage40(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Message 200 accepts all five parser families with the base mapping. config.getPupVersion()
     * is read once for the switch, so a null config fails with NullPointerException instead of
     * code 1020.
     */
    private static String decodeMessage200(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage200(aux);
            case 15:
                return PupV15Parser.parseMessage200(aux);
            case 16:
                return PupV16Parser.parseMessage200(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage200(aux);
            case 171:
                return PupV171Parser.parseMessage200(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Only the 184–190 family decodes message 1014. A frame with this number arriving under
     * version 14, 15, 16 or 171 is rejected with code 1020.
     */
    private static String decodeMessage1014(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage1014(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Message 300 uses the base mapping, including the separate parser for version 171.
     */
    private static String decodeMessage300(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage300(aux);
            case 15:
                return PupV15Parser.parseMessage300(aux);
            case 16:
                return PupV16Parser.parseMessage300(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage300(aux);
            case 171:
                return PupV171Parser.parseMessage300(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Message 2010 is one of the 20xx messages that still accepts version 171, unlike 2011, 2012
     * and 2013 below.
     */
    private static String decodeMessage2010(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage2010(aux);
            case 15:
                return PupV15Parser.parseMessage2010(aux);
            case 16:
                return PupV16Parser.parseMessage2010(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage2010(aux);
            case 171:
                return PupV171Parser.parseMessage2010(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Message 1011 uses the base mapping with all five parser families, 171 included.
     */
    private static String decodeMessage1011(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage1011(aux);
            case 15:
                return PupV15Parser.parseMessage1011(aux);
            case 16:
                return PupV16Parser.parseMessage1011(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage1011(aux);
            case 171:
                return PupV171Parser.parseMessage1011(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Unlike the base mapping, the 184–190 family is split here: 184 goes to PupV190Parser, while
     * 185, 186, 187 and 190 go to PupV185Parser. Versions 14, 15, 16 and 171 are rejected with
     * 1020, so changing the 190 branch of another helper does not affect message 320.
     */
    private static String decodeMessage320(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        if(config.getPupVersion() == 184) {
            return PupV190Parser.parseMessage320(aux);    // Para la versión 184 se usará el parser de la versión 190
        } else if (config.getPupVersion() == 185 || config.getPupVersion() == 186 || config.getPupVersion() == 187 || config.getPupVersion() == 190) {
            return PupV185Parser.parseMessage320(aux);
        } else {
            throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Message 10 uses the base mapping, 171 included.
     */
    private static String decodeMessage10(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage10(aux);
            case 15:
                return PupV15Parser.parseMessage10(aux);
            case 16:
                return PupV16Parser.parseMessage10(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage10(aux);
            case 171:
                return PupV171Parser.parseMessage10(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * config is never read and no version is checked, so message 60 never raises 1020 and always
     * goes through PupV14Parser, even under version 171 or 190.
     */
    private static String decodeMessage60(RedCLSConfigurationPinPadData config, byte[] aux) {
        return PupV14Parser.parseMessage60(aux);     // Para todas las versiones se utiliza el parser de la PUP V14
    }

    /**
     * Same split as message 320: 184 uses PupV190Parser, 185, 186, 187 and 190 use PupV185Parser,
     * and every other version is rejected with 1020.
     */
    private static String decodeMessage400(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        if(config.getPupVersion() == 184) {
            return PupV190Parser.parseMessage400(aux);    // Para la versión 184 se usará el parser de la versión 190
        } else if (config.getPupVersion() == 185 || config.getPupVersion() == 186 || config.getPupVersion() == 187 || config.getPupVersion() == 190) {
            return PupV185Parser.parseMessage400(aux);
        } else {
            throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Message 100 uses the base mapping, 171 included.
     */
    private static String decodeMessage100(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage100(aux);
            case 15:
                return PupV15Parser.parseMessage100(aux);
            case 16:
                return PupV16Parser.parseMessage100(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage100(aux);
            case 171:
                return PupV171Parser.parseMessage100(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Message 102 uses the base mapping, 171 included.
     */
    private static String decodeMessage102(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage102(aux);
            case 15:
                return PupV15Parser.parseMessage102(aux);
            case 16:
                return PupV16Parser.parseMessage102(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage102(aux);
            case 171:
                return PupV171Parser.parseMessage102(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Message 101 uses the base mapping, 171 included.
     */
    private static String decodeMessage101(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage101(aux);
            case 15:
                return PupV15Parser.parseMessage101(aux);
            case 16:
                return PupV16Parser.parseMessage101(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage101(aux);
            case 171:
                return PupV171Parser.parseMessage101(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Like message 1014, message 1013 is only decoded for the 184–190 family; the chained
     * comparisons call config.getPupVersion() once per test instead of switching on a single read.
     */
    private static String decodeMessage1013(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        if (config.getPupVersion() == 184 || config.getPupVersion() == 185 || config.getPupVersion() == 186 || config.getPupVersion() == 187 || config.getPupVersion() == 190) {
            return PupV190Parser.parseMessage1013(aux);
        } else {
            throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Message 1010 uses the base mapping, 171 included.
     */
    private static String decodeMessage1010(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage1010(aux);
            case 15:
                return PupV15Parser.parseMessage1010(aux);
            case 16:
                return PupV16Parser.parseMessage1010(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage1010(aux);
            case 171:
                return PupV171Parser.parseMessage1010(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * There is no case for 171, so version 171 gets code 1020 for message 2011, although it is
     * accepted for messages such as 2010 and 1011.
     */
    private static String decodeMessage2011(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage2011(aux);
            case 15:
                return PupV15Parser.parseMessage2011(aux);
            case 16:
                return PupV16Parser.parseMessage2011(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage2011(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Message 1012 uses the base mapping, 171 included.
     */
    private static String decodeMessage1012(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage1012(aux);
            case 15:
                return PupV15Parser.parseMessage1012(aux);
            case 16:
                return PupV16Parser.parseMessage1012(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage1012(aux);
            case 171:
                return PupV171Parser.parseMessage1012(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Message 2012 has no 171 case, so that version is rejected with 1020.
     */
    private static String decodeMessage2012(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage2012(aux);
            case 15:
                return PupV15Parser.parseMessage2012(aux);
            case 16:
                return PupV16Parser.parseMessage2012(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage2012(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Message 2013 has no 171 case, so that version is rejected with 1020.
     */
    private static String decodeMessage2013(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage2013(aux);
            case 15:
                return PupV15Parser.parseMessage2013(aux);
            case 16:
                return PupV16Parser.parseMessage2013(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage2013(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Message 3010 has no 171 case, so that version is rejected with 1020.
     */
    private static String decodeMessage3010(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage3010(aux);
            case 15:
                return PupV15Parser.parseMessage3010(aux);
            case 16:
                return PupV16Parser.parseMessage3010(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage3010(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * The 40xx messages (4011, 4012, 4013) all omit 171 and accept only 14, 15, 16 and the 184–190
     * family.
     */
    private static String decodeMessage4011(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage4011(aux);
            case 15:
                return PupV15Parser.parseMessage4011(aux);
            case 16:
                return PupV16Parser.parseMessage4011(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage4011(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Message 4012 uses the same five-version set as 4011, with no 171 case.
     */
    private static String decodeMessage4012(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage4012(aux);
            case 15:
                return PupV15Parser.parseMessage4012(aux);
            case 16:
                return PupV16Parser.parseMessage4012(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage4012(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Message 4013 uses the same five-version set as 4011, with no 171 case.
     */
    private static String decodeMessage4013(RedCLSConfigurationPinPadData config, byte[] aux) throws RedCLSProcesoErroneoException {
        switch (config.getPupVersion()) {
            case 14:
                return PupV14Parser.parseMessage4013(aux);
            case 15:
                return PupV15Parser.parseMessage4013(aux);
            case 16:
                return PupV16Parser.parseMessage4013(aux);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.parseMessage4013(aux);
            default:
                throw new RedCLSProcesoErroneoException("ResponseProccess: PUP Version Incorrect", 1020);
        }
    }

    /**
     * Chooses the confirmation check with the same version families as the decode helpers, but
     * without a 171 case, so version 171 raises code 1020 here. The raw frame is passed as
     * received, without the header, marker or CRC checks that responseProcess performs, and the
     * exception is declared rather than rethrown through sneakyThrow.
     */
    public static boolean isConfirmation(RedCLSConfigurationPinPadData config, byte[] response) throws RedCLSProcesoErroneoException{
        switch (config.getPupVersion()){
            case 14:
                return PupV14Parser.isConfirmation(response);
            case 15:
                return PupV15Parser.isConfirmation(response);
            case 16:
                return PupV16Parser.isConfirmation(response);
            case 184:
            case 185:
            case 186:
            case 187:
            case 190:
                return PupV190Parser.isConfirmation(response);
            default:
                throw new RedCLSProcesoErroneoException("isConfirmation: PUP Version Incorrect",1020);
        }
    }

    /**
     * Version-independent overload that needs no configuration and always applies PupV14Parser's
     * check to the raw frame.
     */
    public static boolean isConfirmation(byte[] response) throws RedCLSProcesoErroneoException{
        return PupV14Parser.isConfirmation(response);
    }

    /* Relanza la excepción sin necesidad de declararla en la firma del método */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the same exception object is thrown
        // as it is. The RuntimeException return type only lets callers write throw
        // sneakyThrow(ex); no value is ever returned.
        throw (T) thrown;
    }
}
