/*
 * Turns a BAXI card terminal result (LocalModeEventArgs) into printable receipt text, and receipt
 * text into a JSON print message. generarComprobante lays out a 42-column receipt full of ##…##
 * tags that it leaves untouched. generarComprobanteBAXI lays out a 24-column receipt using the
 * merchant name and city from the injected config, and marks the currency slot with ##I## and
 * ##F##. generarJSON takes receipt text, swaps those two markers for the currency initials, splits
 * it into rows and wraps them in a printmsg object. All layouts share the fixed width fields and
 * the centering, padding and amount helpers.
 */
package icg.telecomanda.tefs.baxi;

import com.google.inject.Inject;

import eu.quamera.baxi.client.LocalModeEventArgs;

import icg.telecomanda.bussiness.entities.Currency;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.messages.Messages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TefBaxi {

    /**
     * Every receipt call reads this config for the printer (remote flag and device), the merchant
     * name and city, and the BAXI print size flag, so it must be injected before any public method
     * runs.
     */
    @Inject
    private TelecomandaConfig config;

    /**
     * Column counts used to center and pad the 42-column layout; the double value is used when the
     * amount is printed in double size.
     */
    private int anchoImpresion = 42;
    private int anchoImpresionDoble = 20;

    /**
     * Same kind of widths, for the 24-column layout built by generarComprobanteBAXI.
     */
    private int anchoImpresionBAXI = 24;
    private int anchoImpresionDobleBAXI = 10;

    private String SaltoLinea() {
        return "\n";
    }

    /**
     * Adds one space to each side until the line reaches the width. A line whose length has the
     * other parity than the width overshoots by one and is then cut by substring(0, width), which
     * drops the last space and returns width characters. Example at width 42: a
     * 29-character line grows 29, 31, …, 41, 43 and comes back as 42 characters. A line already at
     * the width is returned unchanged.
     */
    private String CentrarLineaVerificarDoble(String line, boolean esDoble) {
        int ajusteAnchoImpresion;

        if (esDoble == false) {
            ajusteAnchoImpresion = anchoImpresion;
        } else {
            ajusteAnchoImpresion = anchoImpresionDoble;
        }

        while (line.length() < ajusteAnchoImpresion) {
            line = " " + line + " ";
        }

        if (line.length() > ajusteAnchoImpresion) {
            line = line.substring(0, ajusteAnchoImpresion);
        }

        return line;
    }

    private String CentrarLineaBAXI(String line) {
        return CentrarLineaVerificarDobleBAXI(line, false);
    }

    /**
     * Same padding and trimming as CentrarLineaVerificarDoble but at 24 or 10 columns; "##I##
     * 12.00 ##F##" (17 characters) grows to 25 and is returned as its first 24 characters.
     */
    private String CentrarLineaVerificarDobleBAXI(String line, boolean esDoble) {
        int ajusteAnchoImpresion;

        if (esDoble == false) {
            ajusteAnchoImpresion = anchoImpresionBAXI;
        } else {
            ajusteAnchoImpresion = anchoImpresionDobleBAXI;
        }

        while (line.length() < ajusteAnchoImpresion) {
            line = " " + line + " ";
        }

        if (line.length() > ajusteAnchoImpresion) {
            line = line.substring(0, ajusteAnchoImpresion);
        }

        return line;
    }

    private String CentrarLinea(String line) {
        return CentrarLineaVerificarDoble(line, false);
    }

    /**
     * Prepends spaces until posicionInicial plus the text length reaches anchoImpresion, so the
     * text ends at column 42. With an empty text and a start of 30 the result is 12 spaces.
     */
    private String JustificarDerecha(int posicionInicial, String texto) {
        while ((texto.length() + posicionInicial) < anchoImpresion) {
            texto = " " + texto;
        }

        if ((posicionInicial + texto.length()) > anchoImpresion) {
            return " " + texto;
        } else {
            return texto;
        }
    }

    /**
     * Cuts s into consecutive pieces of chunkSize characters, the last one possibly shorter; null
     * or empty input gives an empty array. chunkSize must be positive or the loop never advances.
     */
    private static String[] splitByLength(String s, int chunkSize) {
        if (s == null) {
            s = "";
        }
        List<String> results = new ArrayList<String>();

        int length = s.length();
        for (int i = 0; i < length; i += chunkSize) {
            results.add(s.substring(i, Math.min(length, i + chunkSize)));
        }

        return results.toArray(new String[results.size()]);
    }

    private String FormatearLineas(String texto) {
        //Cada bloque separado por #N# se parte al ancho de impresion y cada trozo se centra

        String[] lineasCentrado = texto.split("#N#");
        String textoFormateado = "";
        for (String item2 : lineasCentrado) {
            String cadenaFormateada = "";

            // An empty block yields no chunks and so no line at all; String.split also drops
            // trailing empty blocks. A 42-character chunk passes through the centering unchanged.
            String[] items = splitByLength(item2, anchoImpresion);
            for (String item : items) {
                cadenaFormateada += CentrarLinea(item) + SaltoLinea();
            }

            textoFormateado += cadenaFormateada;
        }

        return textoFormateado;
    }

    /**
     * Expects at least 14 characters and returns them as "YYYY/MM/DD hh:mm:ss"; a shorter string
     * throws StringIndexOutOfBoundsException.
     */
    private String formatearFecha(String fecha) {
        String s = "";

        s += fecha.substring(0, 4) + "/"; //Año
        s += fecha.substring(4, 6) + "/"; //Mes
        s += fecha.substring(6, 8) + " "; //Dia
        s += fecha.substring(8, 10) + ":"; //Hora
        s += fecha.substring(10, 12) + ":"; //Minuto
        s += fecha.substring(12, 14); //Segundo

        return s;
    }

    /**
     * Builds the 42-column receipt in a fixed order: city tag with timestamp, merchant name tag,
     * amount, masked card number and transaction type. It then adds the application, merchant,
     * terminal, transaction, response and TVR lines, leaving out each optional one when its value
     * is empty. The ##…## tokens are written verbatim; this class replaces none of them. The
     * merchant copy (copiaCliente false) adds a PIN or signature area for sales plus its label,
     * the customer copy only its label.
     */
    public String generarComprobante(LocalModeEventArgs args, boolean copiaCliente, boolean esVenta) {
        String cadena = "";

        // "##CIUDAD##" (10 characters) plus the 19-character formatted date makes 29 characters,
        // which the centering returns as 42.
        cadena += "##ININEGRITA##" + CentrarLinea("##CIUDAD##" + formatearFecha(args.getTimestamp())) + "##FINNEGRITA##" + SaltoLinea();

        cadena += "##ININEGRITA##"; //Negrita

        cadena += CentrarLinea("##NOMBRECOMERCIO##");

        cadena += "##FINNEGRITA##" + SaltoLinea();

        cadena += SaltoLinea();
        cadena += "##INIDOBLENEGRITA##";

        // The total is divided by 100, and FormatearImporte then ensures two decimals after a dot
        // or appends ".00" when there is none; the currency tags around it stay as placeholders.
        String importe = FormatearImporte("##MONEDADELANTE## " + String.valueOf(args.getTotalAmount() / 100)) + " ##MONEDADETRAS##";
        cadena += CentrarLineaVerificarDoble(importe, false);

        cadena += "##FINDOBLENEGRITA##" + SaltoLinea();

        cadena += SaltoLinea();
        cadena += SaltoLinea();

        if (!args.getTruncatedPan().isEmpty()) {
            cadena += args.getTruncatedPan();
            cadena += SaltoLinea();
        }

        cadena += "##ININEGRITA##"; //Negrita
        if (esVenta) {
            cadena += Messages.messages.getString("BaxiTipoTransVenta");
        } else {
            cadena += Messages.messages.getString("BaxiTipoTransAbono");
        }

        cadena += "##FINNEGRITA##" + SaltoLinea();

        if (!args.getCardIssuerName().isEmpty()) {
            cadena += Messages.messages.getString("BaxiMsgAplicacion") + args.getCardIssuerName() + SaltoLinea();
        }

        String lineasComercioTerminal = Messages.messages.getString("BaxiMsgComercio") + args.getAcquirerMerchantID() + SaltoLinea();
        lineasComercioTerminal += Messages.messages.getString("BaxiMsgTerminal") + args.getTerminalID();
        // The start position given to JustificarDerecha is the length of both lines together,
        // including the newline between them, so the trailing spaces depend on that combined
        // length rather than on the terminal line alone.
        cadena += lineasComercioTerminal + JustificarDerecha(lineasComercioTerminal.length(), "") + SaltoLinea();

        if (!args.getStanAuth().isEmpty()) {
            cadena += Messages.messages.getString("BaxiMsgTransaccion") + args.getStanAuth() + SaltoLinea();
        }
        if (!args.getResponseCode().isEmpty()) {
            cadena += Messages.messages.getString("BaxiMsgRespuesta") + args.getResponseCode() + SaltoLinea();
        }
        if (!args.getTVR().isEmpty()) {
            cadena += "TVR:" + args.getTVR() + SaltoLinea();
        }

        cadena += SaltoLinea();

        if (!copiaCliente) {
            if (esVenta) {
                // Verification method 0 prints a centered PIN notice and 1 a signature label
                // framed by two 42-dot lines with four blank lines between; any other value prints
                // nothing here.
                if (args.getVerificationMethod() == 0) {
                    cadena += CentrarLinea(Messages.messages.getString("BaxiMsgPIN")) + SaltoLinea();
                } else if (args.getVerificationMethod() == 1) {
                    cadena += Messages.messages.getString("BaxiMsgFirmaCliente") + SaltoLinea();
                    String cadenaPuntos = ".";

                    while (cadenaPuntos.length() < anchoImpresion) {
                        cadenaPuntos += ".";
                    }

                    cadena += cadenaPuntos + SaltoLinea();

                    cadena += SaltoLinea();
                    cadena += SaltoLinea();
                    cadena += SaltoLinea();
                    cadena += SaltoLinea();

                    cadena += cadenaPuntos + SaltoLinea();
                }
            }

            cadena += SaltoLinea();

            cadena += CentrarLinea(Messages.messages.getString("BaxiEjemplarComercio")) + SaltoLinea();
            cadena += SaltoLinea();

        } else {
            cadena += SaltoLinea();

            cadena += CentrarLinea(Messages.messages.getString("BaxiEjemplarCliente")) + SaltoLinea();
            cadena += SaltoLinea();
        }

        return cadena;
    }

    /**
     * Builds the 24-column variant in the same order, with these differences. The header takes the
     * city and merchant name straight from config, labels are followed by a space, and the
     * transaction type is centered. The amount is wrapped in ##I## and ##F## so that formatText
     * can place the currency initials before or after it.
     */
    public String generarComprobanteBAXI(LocalModeEventArgs args, boolean copiaCliente, boolean esVenta) {
        String cadena = "";

        cadena += "" + CentrarLineaBAXI(config.getPoblacionComercio()) + SaltoLinea();

        cadena += CentrarLineaBAXI(config.getNombreComercio());

        cadena += SaltoLinea();

        cadena += CentrarLineaBAXI(formatearFecha(args.getTimestamp())) + SaltoLinea();

        String importe = "##I## " + FormatearImporte(String.valueOf(args.getTotalAmount() / 100)) + " ##F##";
        cadena += CentrarLineaVerificarDobleBAXI(importe, false);

        cadena += SaltoLinea();

        if (!args.getTruncatedPan().isEmpty()) {
            cadena += args.getTruncatedPan() + SaltoLinea();
        }

        if (esVenta) {
            cadena += CentrarLineaBAXI(Messages.messages.getString("BaxiTipoTransVenta")) + SaltoLinea();
        } else {
            cadena += CentrarLineaBAXI(Messages.messages.getString("BaxiTipoTransAbono")) + SaltoLinea();
        }

        if (!args.getCardIssuerName().isEmpty()) {
            cadena += Messages.messages.getString("BaxiMsgAplicacion") + " " + args.getCardIssuerName() + SaltoLinea();
        }

        String lineasComercioTerminal = Messages.messages.getString("BaxiMsgComercio") + " " + args.getAcquirerMerchantID() + SaltoLinea();
        lineasComercioTerminal += Messages.messages.getString("BaxiMsgTerminal") + " " + args.getTerminalID();
        cadena += lineasComercioTerminal + JustificarDerecha(lineasComercioTerminal.length(), "") + SaltoLinea();

        if (!args.getStanAuth().isEmpty()) {
            cadena += Messages.messages.getString("BaxiMsgTransaccion") + " " + args.getStanAuth() + SaltoLinea();
        }
        if (!args.getResponseCode().isEmpty()) {
            cadena += Messages.messages.getString("BaxiMsgRespuesta") + " " + args.getResponseCode() + SaltoLinea();
        }
        if (!args.getTVR().isEmpty()) {
            cadena += "TVR:" + args.getTVR() + SaltoLinea();
        }

        cadena += SaltoLinea();

        if (!copiaCliente) {
            if (esVenta) {
                // Method 0 prints the PIN notice followed by a second line. Method 1 frames the
                // signature area with 24 dashes, and the blank lines in between each carry a
                // single space, so none of them is empty.
                if (args.getVerificationMethod() == 0) {
                    cadena += Messages.messages.getString("BaxiMsgPIN");
                    cadena += SaltoLinea();
                    cadena += Messages.messages.getString("BaxiMsgPINFirma");
                    cadena += SaltoLinea();
                } else if (args.getVerificationMethod() == 1) {
                    cadena += Messages.messages.getString("BaxiMsgFirmaCliente") + SaltoLinea();
                    String cadenaPuntos = "-";

                    while (cadenaPuntos.length() < anchoImpresionBAXI) {
                        cadenaPuntos += "-";
                    }

                    cadena += cadenaPuntos + SaltoLinea();

                    cadena += SaltoLinea() + " ";
                    cadena += SaltoLinea() + " ";
                    cadena += SaltoLinea() + " ";
                    cadena += SaltoLinea();

                    cadena += cadenaPuntos + SaltoLinea();
                }
            }

            cadena += SaltoLinea();

            cadena += Messages.messages.getString("BaxiEjemplarComercio") + " ";
            cadena += SaltoLinea();

        } else {
            cadena += SaltoLinea();

            cadena += Messages.messages.getString("BaxiEjemplarCliente") + " ";
            cadena += SaltoLinea();
        }

        return cadena;
    }

    /**
     * Pads the digits after the first dot to at least two: "12" becomes "12.00", "12.5" becomes
     * "12.50", "12." becomes "12.00"; three or more decimals are kept. The dot is searched for in
     * the whole string, so a dot in prefix text would count too.
     */
    private String FormatearImporte(String cadena) {
        if (cadena.indexOf(".") != -1) {
            int longitud = cadena.substring(cadena.indexOf(".") + 1, cadena.length()).length();
            switch (longitud) {
                case 0:
                    cadena += "00";
                    break;
                case 1:
                    cadena += "0";
                    break;
            }
        } else {
            cadena += ".00";
        }
        return cadena;
    }

    /**
     * Returns {"printmsg":{"ver":"1.0","rows":[…]}} with one row object per receipt line.
     * formatText first turns each \n into \r\n, and splitting on \r\n drops trailing empty lines,
     * so the last line left after the split is never printed.
     */
    public String generarJSON(String receiptText, Currency currency) {
        JSONObject printmsg = new JSONObject();
        JSONArray rows = new JSONArray();
        JSONObject json = new JSONObject();
        String formatedReceiptText = formatText(receiptText, currency);
        String[] lines = formatedReceiptText.split("\\r\\n");
        try {
            boolean onFooter = false;
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                // A line containing ##FINTIQUET## is itself skipped, and every line after it
                // counts as footer. Lines before it get the small font only while the config1
                // print size flag is false; all other lines use the default font.
                if (line.contains("##FINTIQUET##")) {
                    onFooter = true;
                } else if (i == lines.length - 1) {
                    //Do not print
                } else if (!config.getPrintSizeBaxi(ETipoConfigTef.TipoConfigTef.config1) && !onFooter) {
                    rows.put(generarBloque("type", "txt", "data", line, "align", "left", "font", "small"));
                } else {
                    rows.put(generarBloque("type", "txt", "data", line, "align", "left"));
                }
            }
            // Three centered one-space rows are always appended after the receipt lines.
            for (int i = 0; i < 3; i++) {
                rows.put(generarBloque("type", "txt", "data", " ", "align", "center"));
            }
            printmsg.put("ver", "1.0");
            printmsg.put("rows", rows);
            json.put("printmsg", printmsg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Puts the currency initials on the side the currency object asks for and replaces the other
     * marker with five spaces, the marker's own length. replaceAll takes regular expressions, so
     * "\\n" matches a newline and the escaped replacement yields a carriage return and newline.
     */
    private String formatText(String receiptText, Currency currency) {
        String ret = receiptText.replaceAll("\\n", "\\\r\\\n");
        if (currency.isBeforeInitials()) {
            ret = ret.replaceAll("##I##", currency.getInitials()).replaceAll("##F##", "     ");
        } else {
            ret = ret.replaceAll("##I##", "     ").replaceAll("##F##", currency.getInitials());
        }
        return ret;
    }

    /**
     * Takes alternating keys and values. With an odd count the last key has no value, the
     * resulting index exception is caught and printed, and the object holding the earlier pairs is
     * returned.
     */
    private JSONObject generarBloque(String... keyValuePairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValuePairs.length; i += 2) {
                json.put(keyValuePairs[i], keyValuePairs[i + 1]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }
}
