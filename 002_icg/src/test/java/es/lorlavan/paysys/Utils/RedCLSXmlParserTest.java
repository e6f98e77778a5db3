/*
 * Checks three RedCLSXmlParser helpers on gateway replies. They strip the SOAP envelope together
 * with its namespaced return wrapper, read a field's text by tag name (giving empty text when the
 * tag is absent), and join all text except the Firma element.
 */
package es.lorlavan.paysys.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RedCLSXmlParserTest {

    @Test
    public void pinPadValidationReplyFieldsAreReadOnceTheSoapEnvelopeIsRemoved() {
        String reply = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<p118:validaConfiguracionPinPadReturn xmlns:p118=\"http://webservices.tpvpc.sermepa.es\">"
                + "<RESPUESTA><Accion>2</Accion><EnvRespPinPad>true</EnvRespPinPad></RESPUESTA>"
                + "</p118:validaConfiguracionPinPadReturn></soapenv:Body></soapenv:Envelope>";

        String body = RedCLSXmlParser.removeSoapEnvelope(reply);

        assertEquals("<RESPUESTA><Accion>2</Accion><EnvRespPinPad>true</EnvRespPinPad></RESPUESTA>", body);
        assertEquals("2", RedCLSXmlParser.parserCampoRespuesta(body, "Accion"));
        assertEquals("true", RedCLSXmlParser.parserCampoRespuesta(body, "EnvRespPinPad"));
    }

    @Test
    public void fieldMissingFromTheReplyGivesEmptyText() {
        assertEquals("", RedCLSXmlParser.parserCampoRespuesta("<RESPUESTA><Accion>2</Accion></RESPUESTA>", "MsgPinPad"));
    }

    @Test
    public void signedTextLeavesOutTheSignatureValue() {
        String reply = "<RESPUESTA><Importe>1250</Importe><Firma>A1B2</Firma><Moneda>978</Moneda></RESPUESTA>";

        // Importe 1250 and Moneda 978 are joined in document order with no separator, and Firma's
        // A1B2 is left out.
        assertEquals("1250978", RedCLSXmlParser.parserAllCharactersXMLExceptFirma(reply));
    }
}
