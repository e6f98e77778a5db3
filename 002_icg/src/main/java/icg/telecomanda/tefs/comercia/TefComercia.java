/*
 * Talks to a card terminal service over HTTPS on a configurable port. It posts JSON bodies for
 * initialization, payment and refund, each with the same X-SOURCE header, to endpoints built by
 * getUrl. Replies are parsed by ComerciaResponse or ComerciaResponseTransaction. generateVoucher
 * then turns a parsed transaction into printable text with the private layout helpers, using
 * anchoImpresion and anchoImpresionDoble as line widths.
 */
package icg.telecomanda.tefs.comercia;

import icg.common.utilities.StringUtils;
import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.HttpRequest.HttpRequest;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.tef.OperationType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class TefComercia {
    private  static final String COMERCIA_HOST = "https://127.0.0.1:%s";
    /**
     * Line width in characters for normal text; the signature dotted line is built to exactly this
     * length.
     */
    private int anchoImpresion = 42;
    /**
     * Width used when centering text that is printed between the double-width markers.
     */
    private int anchoImpresionDoble = 20;
    private int puerto = 2011;

    public TefComercia( int puerto )
    {
        this.puerto = puerto;
    }
    
    public String getHost()
    {
        return String.format(COMERCIA_HOST, puerto);
    }
  
    
    /**
     * Posts user and password to the init endpoint. Returns true only when the reply's result code
     * is 1000; any other code throws an Exception carrying the reply's message, so it never
     * returns false.
     */
    public boolean initialization(String usuario, String password) throws Exception
    {
    	JSONObject jsonBodyInitialization = new JSONObject();
        jsonBodyInitialization.put("user", usuario);
        jsonBodyInitialization.put("password", password);
        
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-SOURCE", "COMERCIA");
        
        HttpRequest httpRequest = new HttpRequest();        
        String url = this.getUrl(ComerciaTransactionTypes.Initialization);
        String jsonResponseString = httpRequest.doPost(url, new StringEntity(jsonBodyInitialization.toString()), headers);

        ComerciaResponse response = new ComerciaResponse();
        response.setJSONResponse(jsonResponseString);
        
        if( response.getResultCode() == 1000 )
            return true;

        throw new Exception("Error: " + response.getResultMessage());
    }
    
    public ComerciaResponseTransaction payment(String identifier, double importe) throws Exception
    {
        // The order id is the caller's identifier plus the local time of day: "T12" at 09:05:07
        // gives "T12/090507". Two calls with the same identifier in the same second get the same
        // id.
        String orderId =  identifier + "/" + new SimpleDateFormat("HHmmss", Locale.getDefault()).format(new Date());

        JSONObject jsonBodyInitialization = new JSONObject();
        jsonBodyInitialization.put("orderId", orderId);
        jsonBodyInitialization.put("amount", Utils.parseDouble(importe));
        jsonBodyInitialization.put("description", "");
        
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-SOURCE", "COMERCIA");
        
        HttpRequest httpRequest = new HttpRequest();        
        String url = this.getUrl(ComerciaTransactionTypes.Payment);
        String jsonResponseString = httpRequest.doPost(url, new StringEntity(jsonBodyInitialization.toString()), headers);

        ComerciaResponseTransaction responseTransaction = new ComerciaResponseTransaction();
        responseTransaction.setJSONResponse(jsonResponseString);
        // Set after parsing so the locally built id replaces any orderId the reply held; this is
        // the id the voucher prints as the ticket number.
        responseTransaction.setOrderID(orderId);
        
        return responseTransaction;
    }
    
    /**
     * Same flow as payment, but it posts to the refund endpoint and sends the ATC argument as
     * transactionId.
     */
    public ComerciaResponseTransaction refund(String identifier, double importe, String ATC) throws Exception
    {
    	String orderId = identifier + "/" + new SimpleDateFormat("HHmmss", Locale.getDefault()).format(new Date());
    	
        JSONObject jsonBodyInitialization = new JSONObject();
        jsonBodyInitialization.put("transactionId", ATC);
        jsonBodyInitialization.put("amount", Utils.parseDouble(importe));
        jsonBodyInitialization.put("orderId", orderId);
        jsonBodyInitialization.put("description", "");
        
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-SOURCE", "COMERCIA");
        
        HttpRequest httpRequest = new HttpRequest();        
        String url = this.getUrl(ComerciaTransactionTypes.Refund);
        String jsonResponseString = httpRequest.doPost(url, new StringEntity(jsonBodyInitialization.toString()), headers);

        ComerciaResponseTransaction responseTransaction = new ComerciaResponseTransaction();
        responseTransaction.setJSONResponse(jsonResponseString);
        responseTransaction.setOrderID(orderId);
        
        return responseTransaction;
    }
    
    /**
     * Builds the voucher from pieces joined with no separator, so every line break comes from
     * SaltoLinea. The title is VENTA for OperationType.VENTA and ABONO for any other type. A null
     * ticket field in a labeled line prints as the text null.
     */
    public String generateVoucher(ComerciaResponseTransaction transactionResponse, OperationType operationType, boolean customerCopy)
    {
        ArrayList<String> lines = new ArrayList<String>();
        lines.add("##ININEGRITA##" + "##INIDOBLEWIDTH##" + CentrarLineaVerificarDoble((operationType.equals(OperationType.VENTA)) ? "VENTA" : "ABONO", true) + "##FINDOBLEWIDTH##" + "##FINNEGRITA##");
        lines.add(SaltoLinea(2));
        lines.add(transactionResponse.getTicket().getLocation());
        lines.add(SaltoLinea());
        lines.add(transactionResponse.getTicket().getMerchantName());
        lines.add(SaltoLinea());
        lines.add(Messages.messages.getString("CodigoComercio") + ": " + transactionResponse.getTicket().getMerchantId());
        lines.add(SaltoLinea());
        lines.add(Messages.messages.getString("Terminal") + ": " + transactionResponse.getTicket().getTerminalId());
        lines.add(SaltoLinea());
        lines.add(Messages.messages.getString("NumeroTiquet") + ": " + transactionResponse.getOrderID());
        lines.add(SaltoLinea());
        // The print and processor lines both use the ticket's Date and Time, so they always show
        // the same value.
        lines.add(Messages.messages.getString("FechaHoraImpresion") + ": " + this.FormatearFechaHora(transactionResponse.getTicket().getDate(), transactionResponse.getTicket().getTime()));
        lines.add(SaltoLinea());
        lines.add(Messages.messages.getString("FechaHoraProcesador") + ": " + this.FormatearFechaHora(transactionResponse.getTicket().getDate(), transactionResponse.getTicket().getTime()));
        lines.add(SaltoLinea());
        lines.add(transactionResponse.getTicket().getCardIssuer());
        lines.add(SaltoLinea());
        lines.add(Messages.messages.getString("NumeroTarjeta") + ": " + transactionResponse.getTicket().getCardNumber());       
        lines.add(SaltoLinea());
        lines.add(Messages.messages.getString("Transaccion") + ": " + transactionResponse.getTicket().getATC() + " " + transactionResponse.getTicket().getAID());        
        lines.add(SaltoLinea(2));
        // The amount arrives in cents
        lines.add(Messages.messages.getString("Importe") + ": " + "##INIDOBLEWIDTH##"  + FormatearImporte(String.valueOf(transactionResponse.getTicket().getAmount()/100.0)) + " " + transactionResponse.getTicket().getCurrency() + "##FINDOBLEWIDTH##");
        lines.add(SaltoLinea(2));
        lines.add(Messages.messages.getString("OperacionAceptada"));
        lines.add(SaltoLinea(2));
        
        // On the merchant copy only, a signature block is added when SignatureIndicator is "1",
        // and a contactless notice otherwise; the customer copy has neither.
        if( !customerCopy ) {
            if( "1".equals(transactionResponse.getTicket().getSignatureIndicator()) )
            {
                lines.add(Messages.messages.getString("FirmaCliente").toUpperCase(Locale.getDefault()) + SaltoLinea(1));
                // Grows a dotted line one character at a time to anchoImpresion characters, then
                // prints it, five line breaks, and the same line again.
                String linea = ".";
                while(linea.length() < anchoImpresion)
                    linea = linea + ".";
                lines.add(linea + SaltoLinea(5));
                lines.add(linea);
            }
            else
            {
                lines.add(Messages.messages.getString("OperacionContactless").toUpperCase(Locale.getDefault()));
            }
        }
        
        lines.add(SaltoLinea(2));
        if( customerCopy ) {
        	lines.add(Messages.messages.getString("CopiaCliente"));
        } else {
        	lines.add(Messages.messages.getString("EjemplarComercio"));
        }
        
        String voucher = StringUtils.joinString("", lines);
        return voucher;
    }
    
    /**
     * Maps each operation type to a path under /v1/transactions/; a type with no case falls out of
     * the switch and throws with the localized unknown-operation message.
     */
    private String getUrl (ComerciaTransactionTypes transactionType) throws Exception
    {
        String url = String.format(COMERCIA_HOST, puerto) + "/v1/transactions/";

        switch( transactionType )
        {
            case Initialization:
                return url + "init";
            case Payment:
                return url + "payment";
            case Refund:
                return url + "refund";
       }

        throw new Exception(Messages.messages.getString("TipoOperacionDesconocida"));
    }
    
    private String SaltoLinea()
    {
        return SaltoLinea(0);
    }

    /**
     * Returns extra line breaks, except that 0 also gives one, so SaltoLinea(), SaltoLinea(0) and
     * SaltoLinea(1) are equal; a negative count gives an empty string.
     */
    private String SaltoLinea(int extra)
    {
        String saltos = "";
        for (int i = 0; i < extra; i++)
            saltos += "\n";

        return ( extra == 0 ) ? "\n" : saltos;
    }
    
    /**
     * Pads both sides one space at a time until the text reaches the limit; if it then exceeds the
     * limit, keeps characters 1 to limit-1. "VENTA" at width 20 is padded to 21 characters and cut
     * to 19. Six-character text reaches exactly 20 and is left as it is. Text already longer than
     * the limit is also cut to limit-1 characters.
     */
    private String CentrarLineaVerificarDoble(String texto, boolean ancho)
    {
        int limite;
        if (!ancho)
            limite = anchoImpresion;
        else
            limite = anchoImpresionDoble;

        while (texto.length() < limite)
        {
            texto =  " " + texto + " ";
        }

        if (texto.length() > limite)
        {
            texto =  texto.substring(1, limite);
        }

        return texto;
    }
    
    /**
     * Pads a decimal string to two decimals: "12.5" becomes "12.50" and "12" becomes "12.00".
     * Three or more decimals are left unchanged.
     */
    private String FormatearImporte(String importe)
    {     
        if (importe.indexOf(".") != -1) {
            String decimal = importe.substring(importe.indexOf(".")+1, importe.length());
            if (decimal.length() == 0)
                importe += "00";

            else if (decimal.length() == 1)
                importe += "0";
        }
        else
            importe += ".00";

        return importe;  
    }
    
    /**
     * Joins date and time with a space and reformats yyyyMMdd HHmm as dd/MM/yyyy HH:mm, so a time
     * of 1430 prints as 14:30. If parsing fails, including null parts that become the text null,
     * the current date and time are printed.
     */
    private String FormatearFechaHora(String fecha, String hora)
    {
    	String fechaHora = fecha + " " + hora;
        SimpleDateFormat formatoOrigen = new SimpleDateFormat("yyyyMMdd HHmm", Locale.getDefault());
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        Date date;
        try {
            date = formatoOrigen.parse(fechaHora);
        } catch (ParseException e) {
            date = new Date();
        } 

        return formato.format(date);
    }
}
