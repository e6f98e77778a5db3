/*
 * Builds outgoing pin-pad messages as byte arrays, choosing the builder by the PUP version held in
 * the configuration object. Each MSG method reads getPupVersion and forwards its own arguments to
 * the matching static builder of the version 14, 15 or 16 generator. Any other version throws
 * RedCLSProcesoErroneoException with code 1020 before anything is built. The class keeps no state,
 * so calls may come in any order and the version is read anew on every call. The two
 * finalizacionMSGSinCabecera helpers take no configuration and go to the version-14 generator
 * whatever version the pin pad uses.
 */
package es.lorlavan.paysys.PUP;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;

public class RedCLSPupGenerationManager {

    /**
     * Public static final int values are compile-time constants, so code that compares against 0,
     * 1 or 2 gets the numbers inlined and must be recompiled if they change.
     */
    public static final int MSG0112_ERROR = 0;
    public static final int MSG0112_RECIBIDO_SIN_FIRMA = 1;
    public static final int MSG0112_RECIBIDO_CON_FIRMA = 2;

    /**
     * Every member is static, so an instance carries nothing and is never needed to build a
     * message.
     */
    public RedCLSPupGenerationManager() {
    }

    
    /**
     * For version 15 this call resolves to the version-14 builder, because RedCLSPupV15Generator
     * declares no members and inherits the static method. The same holds for every version-15
     * branch in this class.
     */
    public static byte[] MSG0310(RedCLSConfigurationPinPadData configurationPinPadData, int index, String cadena) throws RedCLSProcesoErroneoException {
        // A switch expression must yield a value or throw. An unknown version such as 13 or 17
        // therefore ends in the 1020 exception and never returns a null array.
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg0310(index,cadena);
            case 15 -> RedCLSPupV15Generator.buildMsg0310(index,cadena);
            case 16 -> RedCLSPupV16Generator.buildMsg0310(index,cadena);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
           
        };

    }

    /**
     * Uses the same version dispatch as MSG0310 and passes index and cadena unchanged to the 0210
     * builder of the selected generator.
     */
    public static byte[] MSG0210(RedCLSConfigurationPinPadData configurationPinPadData, int index, String cadena) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg0210(index,cadena);
            case 15 -> RedCLSPupV15Generator.buildMsg0210(index,cadena);
            case 16 -> RedCLSPupV16Generator.buildMsg0210(index,cadena);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
           
        };

    }

    /**
     * Only picks which version's builder runs. index and cadena reach the 0112 builder untouched,
     * and the message layout is decided there.
     */
    public static byte[] MSG0112(RedCLSConfigurationPinPadData configurationPinPadData, int index, String cadena) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg0112(index,cadena);
            case 15 -> RedCLSPupV15Generator.buildMsg0112(index,cadena);
            case 16 -> RedCLSPupV16Generator.buildMsg0112(index,cadena);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
           
        };

    }

    /**
     * index and cadena go to the 0111 builder of the configured version. A version outside 14 to
     * 16 throws 1020.
     */
    public static byte[] MSG0111(RedCLSConfigurationPinPadData configurationPinPadData, int index, String cadena) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg0111(index,cadena);
            case 15 -> RedCLSPupV15Generator.buildMsg0111(index,cadena);
            case 16 -> RedCLSPupV16Generator.buildMsg0111(index,cadena);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
           
        };

    }

    /**
     * Unlike the 0111 and 0112 variants, no index is taken here, and only cadena reaches the
     * builder.
     */
    public static byte[] MSG0110(RedCLSConfigurationPinPadData configurationPinPadData, String cadena) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg0110(cadena);
            case 15 -> RedCLSPupV15Generator.buildMsg0110(cadena);
            case 16 -> RedCLSPupV16Generator.buildMsg0110(cadena);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
           
        };

    }

    /**
     * Only cadena is forwarded. The configuration serves solely to choose between the three
     * generators.
     */
    public static byte[] MSG0101(RedCLSConfigurationPinPadData configurationPinPadData, String cadena) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg0101(cadena);
            case 15 -> RedCLSPupV15Generator.buildMsg0101(cadena);
            case 16 -> RedCLSPupV16Generator.buildMsg0101(cadena);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
           
        };

    }
    
    /**
     * nomRes is passed straight through to the 0050 builder of the selected version.
     */
    public static byte[] MSG0050(RedCLSConfigurationPinPadData configurationPinPadData, String nomRes) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg0050(nomRes);
            case 15 -> RedCLSPupV15Generator.buildMsg0050(nomRes);
            case 16 -> RedCLSPupV16Generator.buildMsg0050(nomRes);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
           
        };

    }

    public static byte[] MSG0030(RedCLSConfigurationPinPadData configurationPinPadData, String customerSelectFlag) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg0030();
            case 15 -> RedCLSPupV15Generator.buildMsg0030();
            case 16 -> RedCLSPupV16Generator.buildMsg0030();
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
           
        };

    }

    /**
     * sesionTrx and editableSesionLog are forwarded in that order to the 0020 builder of the
     * selected version.
     */
    public static byte[] MSG0020(RedCLSConfigurationPinPadData configurationPinPadData, int sesionTrx, String editableSesionLog) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg0020(sesionTrx, editableSesionLog);
            case 15 -> RedCLSPupV15Generator.buildMsg0020(sesionTrx, editableSesionLog);
            case 16 -> RedCLSPupV16Generator.buildMsg0020(sesionTrx, editableSesionLog);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        };
    }

    /**
     * reseteo goes unchanged to the 2003 builder, and the 2001, 2002 and 1002 dispatchers follow
     * the same pattern with their own builders.
     */
    public static byte[] MSG2003(RedCLSConfigurationPinPadData configurationPinPadData, String reseteo) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg2003(reseteo);
            case 15 -> RedCLSPupV15Generator.buildMsg2003(reseteo);
            case 16 -> RedCLSPupV16Generator.buildMsg2003(reseteo);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);    
        };
    }

    /**
     * Has no dedicated builder. The version string goes through the generic buildMsgWithoutHeaders
     * path, which MSG4003 and MSGSWithoutHeaders share.
     */
    public static byte[] MSG4001(RedCLSConfigurationPinPadData configurationPinPadData, String version) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsgWithoutHeaders(version);
            case 15 -> RedCLSPupV15Generator.buildMsgWithoutHeaders(version);
            case 16 -> RedCLSPupV16Generator.buildMsgWithoutHeaders(version);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);        
        };
    }

    /**
     * reseteo is forwarded to the 2002 builder of the configured version.
     */
    public static byte[] MSG2002(RedCLSConfigurationPinPadData configurationPinPadData, String reseteo) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg2002(reseteo);
            case 15 -> RedCLSPupV15Generator.buildMsg2002(reseteo);
            case 16 -> RedCLSPupV16Generator.buildMsg2002(reseteo);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);           
        };
    }

    /**
     * reseteo is forwarded to the 2001 builder of the configured version.
     */
    public static byte[] MSG2001(RedCLSConfigurationPinPadData configurationPinPadData, String reseteo) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg2001(reseteo);
            case 15 -> RedCLSPupV15Generator.buildMsg2001(reseteo);
            case 16 -> RedCLSPupV16Generator.buildMsg2001(reseteo);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
           
        };
    }

    /**
     * Unlike the other dispatchers, this one also reads the message and user timeouts from the
     * configuration and passes them ahead of mensaje. Changing those settings therefore changes
     * the 2000 message that is built.
     */
    public static byte[] MSG2000(RedCLSConfigurationPinPadData configurationPinPadData, String mensaje) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg2000(configurationPinPadData.getTimeOutMsg(), configurationPinPadData.getTimeOutUser(), mensaje);
            case 15 -> RedCLSPupV15Generator.buildMsg2000(configurationPinPadData.getTimeOutMsg(), configurationPinPadData.getTimeOutUser(), mensaje);
            case 16 -> RedCLSPupV16Generator.buildMsg2000(configurationPinPadData.getTimeOutMsg(), configurationPinPadData.getTimeOutUser(), mensaje);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        };
    }

    /**
     * reseteo is forwarded to the 1002 builder of the configured version.
     */
    public static byte[] MSG1002(RedCLSConfigurationPinPadData configurationPinPadData, String reseteo) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg1002(reseteo);
            case 15 -> RedCLSPupV15Generator.buildMsg1002(reseteo);
            case 16 -> RedCLSPupV16Generator.buildMsg1002(reseteo);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
           
        };
    }

    /**
     * Only the version-16 builder receives mensaje. For versions 14 and 15 the call carries just
     * sesion and nomRes, so mensaje plays no part in those messages.
     */
    public static byte[] MSG1001(RedCLSConfigurationPinPadData configurationPinPadData, int sesion, String mensaje, String nomRes) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg1001(sesion,nomRes);
            case 15 -> RedCLSPupV15Generator.buildMsg1001(sesion,nomRes);
            case 16 -> RedCLSPupV16Generator.buildMsg1001(sesion,mensaje,nomRes);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
           
        };
    }

    /**
     * potencia is passed as a double, without conversion, to the selected 1000 builder together
     * with nomRes.
     */
    public static byte[] MSG1000(RedCLSConfigurationPinPadData configurationPinPadData, double potencia, String nomRes) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg1000(potencia,nomRes);
            case 15 -> RedCLSPupV15Generator.buildMsg1000(potencia,nomRes);
            case 16 -> RedCLSPupV16Generator.buildMsg1000(potencia,nomRes);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
            
        };
    }

    /* ATENCION no utilizar pues no actua las vesiones*/
    public static byte[] finalizacionMSGSinCabecera(String cadenaEnviar, boolean b) {
      // No configuration is read here, so every call reaches the version-14 finalizeWithoutHeader,
      // with cadenaEnviar and the flag passed through unchanged.
      return RedCLSPupV14Generator.finalizeWithoutHeader(cadenaEnviar, b);
    }

    /**
     * Routed the same fixed way as the method above, to the version-14 finalizeWithoutHeader2,
     * with tlvConcatenado and the flag untouched.
     */
    public static byte[] finalizacionMSGSinCabecera2(String tlvConcatenado, boolean b) {
        return RedCLSPupV14Generator.finalizeWithoutHeader2(tlvConcatenado, b);
    }

    /**
     * Generic header-less build for tlvConcatenado. It is the only dispatcher whose 1020 error
     * text appends the rejected version, for example "GenerationMSG: PUP Version Incorrect, 13".
     */
    public static byte[] MSGSWithoutHeaders(RedCLSConfigurationPinPadData redCLSConfigurationPinPadData, String tlvConcatenado) throws RedCLSProcesoErroneoException {
        return switch (redCLSConfigurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsgWithoutHeaders(tlvConcatenado);
            case 15 -> RedCLSPupV15Generator.buildMsgWithoutHeaders(tlvConcatenado);
            case 16 -> RedCLSPupV16Generator.buildMsgWithoutHeaders(tlvConcatenado);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect, "+redCLSConfigurationPinPadData.getPupVersion(), 1020);
        };
    }

    /**
     * Has the same effect as MSG4001 and MSGSWithoutHeaders: valorEntrada goes to
     * buildMsgWithoutHeaders of the selected version.
     */
    public static byte[] MSG4003(RedCLSConfigurationPinPadData configurationPinPadData, String valorEntrada) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsgWithoutHeaders(valorEntrada);
            case 15 -> RedCLSPupV15Generator.buildMsgWithoutHeaders(valorEntrada);
            case 16 -> RedCLSPupV16Generator.buildMsgWithoutHeaders(valorEntrada);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);
        };
    }

    /**
     * Passes align unchanged beside valorEntrada to the 4002 builder of the selected version.
     */
    public static byte[] MSG4002(RedCLSConfigurationPinPadData configurationPinPadData, String valorEntrada, boolean align) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg4002(valorEntrada, align);
            case 15 -> RedCLSPupV15Generator.buildMsg4002(valorEntrada, align);
            case 16 -> RedCLSPupV16Generator.buildMsg4002(valorEntrada, align);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);  
        };
    }

    /**
     * segundoMensaje is forwarded to the 3000 builder. This is the last version dispatcher, and
     * like the others it throws 1020 outside versions 14 to 16.
     */
    public static byte[] MSG3000(RedCLSConfigurationPinPadData configurationPinPadData, String segundoMensaje) throws RedCLSProcesoErroneoException {
        return switch (configurationPinPadData.getPupVersion()) {
            case 14 -> RedCLSPupV14Generator.buildMsg3000(segundoMensaje);  
            case 15 -> RedCLSPupV15Generator.buildMsg3000(segundoMensaje);
            case 16 -> RedCLSPupV16Generator.buildMsg3000(segundoMensaje);
            default -> throw new RedCLSProcesoErroneoException("GenerationMSG: PUP Version Incorrect", 1020);   
        };
    }
    
}
