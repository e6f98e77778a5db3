/*
 * Talks to the SOAP service about existing sales. isValidSale checks a sale by series and number
 * and unpacks the reply into one ResultIsValidSale per line. sendRefund posts refund data for a
 * sale and builds its result from the reply. Neither method keeps state between calls; each builds
 * its parameters, calls callWebservice and throws EICGException with the reply's error property
 * when responseOk fails. Multi-value fields travel as delimited strings: colons in isValidSale
 * replies, and a "¬¬!" terminator after each value in sendRefund requests.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.ResultIsValidSale;
import icg.telecomanda.bussiness.entities.ResultSendRefundSale;
import icg.telecomanda.bussiness.entities.SendRefundSale;
import icg.telecomanda.bussiness.webservice.interfaces.ISalesWebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class SalesWebService extends BaseWebservice implements ISalesWebService {

    @Override
    public List<ResultIsValidSale> isValidSale(String immediateSale, int totalAmount) throws Exception {

        List<Parameter> params = new ArrayList<Parameter>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        // The series is upper-cased with the device's default locale before sending.
        params.add(new Parameter("Serie", immediateSale.toUpperCase(Locale.getDefault())));
        params.add(new Parameter("Numero", String.valueOf(totalAmount)));
        // The remaining fields up to MsgError are sent with fixed values on every call.
        params.add(new Parameter("Importe", "0.0"));
        params.add(new Parameter("NumTXNTef", ""));
        params.add(new Parameter("NumRTSTef", ""));
        params.add(new Parameter("Sala", "0"));
        params.add(new Parameter("Mesa", "0"));
        params.add(new Parameter("Total", "0.0"));
        params.add(new Parameter("Cliente", ""));
        params.add(new Parameter("StoreID", ""));
        params.add(new Parameter("PosID", ""));
        params.add(new Parameter("OriginalDate", ""));
        params.add(new Parameter("TransactionData", ""));
        params.add(new Parameter("ConfigTef", "0"));
        params.add(new Parameter("DateTiquet", ""));
        params.add(new Parameter("MsgError", ""));

        SoapObject result = callWebservice("IsValidSale6", params, 10);

        if (!responseOk(result)){
            // On failure the error text is read from property 16, not from property 2 as in the
            // other services.
            throw new EICGException(result.getProperty(16).toString());
        }

        List<ResultIsValidSale> response = new ArrayList<ResultIsValidSale>();

        //se separan los datos recibidos en variables si lleva :[posicion], si no simplemente se recibe.
        List<String> dataImport = new LinkedList<String>(Arrays.asList(result.getProperty(1).toString().split(":")));
        // Properties 2, 5, 6, 7, 11, 13 and 14 are single values copied into every result.
        // Properties 1, 3, 4, 9, 10, 12 and 15 are colon-separated lists with one entry per
        // result. Each numeric parse throws if its text is not a number.
        Integer numStr = Integer.valueOf(result.getProperty(2).toString());
        List<String> dataSerie = new LinkedList<String>(Arrays.asList(result.getProperty(3).toString().split(":")));
        List<String> dataNumero = new LinkedList<String>(Arrays.asList(result.getProperty(4).toString().split(":")));
        Integer numLines = Integer.valueOf(result.getProperty(5).toString());
        Integer numBases = Integer.valueOf(result.getProperty(6).toString());
        Double IVADefault = Double.valueOf(result.getProperty(7).toString());

        String errorText;
        // An empty reply value comes back as the text anyType{}, which becomes an empty error
        // string.
        if (!result.getProperty(8).toString().equalsIgnoreCase("anyType{}"))
            errorText = result.getProperty(8).toString();
        else
            errorText = "";

        List<String> dataNumTXN = new LinkedList<String>(Arrays.asList(result.getProperty(9).toString().split(":", -1)));
        List<String> dataNumRTS = new LinkedList<String>(Arrays.asList(result.getProperty(10).toString().split(":", -1)));
        String dataNumAUT = result.getProperty(11).toString();
        List<String> dataNumTarget = new LinkedList<String>(Arrays.asList(result.getProperty(12).toString().split(":", -1)));
        Integer val6 = Integer.valueOf(result.getProperty(13).toString());
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // SimpleDateFormat.parse throws ParseException unless property 14 starts with a
        // day/month/year date in that pattern.
        Date val7 = sdf.parse(result.getProperty(14).toString());
        List<String> dataCodVendedores = new LinkedList<String>(Arrays.asList(result.getProperty(15).toString().split(":")));


        // Property 1 sets how many results are made; every other list is read at the same index,
        // so each needs at least as many entries or get(i) throws IndexOutOfBoundsException. For
        // example, property 1 "12.5:3" with property 3 "A:B" gives two results with series A and
        // B. String.split drops trailing empty entries, so "A:" yields one entry.
        for (int i = 0; i < dataImport.size(); i++){
            // The first two constructor arguments are fixed as true and an empty string for every
            // result.
            ResultIsValidSale sal = new ResultIsValidSale(true, "", Utils.parseDouble(dataImport.get(i)), numStr.intValue(), dataSerie.get(i).trim(),
                    dataNumero.get(i).trim(), numLines.intValue(), numBases.intValue(), IVADefault.doubleValue(), errorText,
                    dataNumTXN.get(i).trim(), dataNumRTS.get(i).trim(), dataNumAUT, dataNumTarget.get(i).trim(), val6.intValue(), val7,
                    Integer.valueOf(dataCodVendedores.get(i).trim()).intValue());
            response.add(sal);
        }

        return response;
    }

    @Override
    public ResultSendRefundSale sendRefund(String serie, int number, int codVendedor, int formaPago, List<SendRefundSale> refund) throws Exception {

        List<Parameter> params = new ArrayList<>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("Serie", serie.toUpperCase(Locale.getDefault())));
        params.add(new Parameter("Numero", String.valueOf(number)));
        params.add(new Parameter("CodVendedor", String.valueOf(codVendedor)));
        params.add(new Parameter("CodFPago", String.valueOf(formaPago)));

        String recibo = "", reciboComercio = "", TXNTef = "", RTSTef = "", autTef = "",
                binTarjeta = "", marcaTarjeta = "", storeID = "", posID="", numLineas = "";
        // Each field gets its value followed by ¬¬! for every refund line, so two lines with TXN
        // values 7 and 8 produce "7¬¬!8¬¬!".
        for (int i = 0; i < refund.size(); i++) {
            recibo += refund.get(i).getReciboPinPadCliente() + "¬¬!";
            reciboComercio += refund.get(i).getReciboPinPadComercio() + "¬¬!";
            TXNTef += refund.get(i).getTXNTef() + "¬¬!";
            RTSTef += refund.get(i).getRTSTef() + "¬¬!";
            autTef += refund.get(i).getAUTTef() + "¬¬!";
            binTarjeta += refund.get(i).getBinTarjeta() + "¬¬!";
            marcaTarjeta += refund.get(i).getMarcaTarjeta() + "¬¬!";
            numLineas += refund.get(i).getNumLinea() + "¬¬!";
            // storeID and posID repeat the first line's value once per line rather than reading
            // line i.
            storeID += refund.get(0).getStoreID() + "¬¬!";
            posID += refund.get(0).getPosID() + "¬¬!";
        }

        params.add(new Parameter("ReciboCliente", recibo));
        params.add(new Parameter("ReciboComercio", reciboComercio));
        params.add(new Parameter("TXNTef", TXNTef));
        params.add(new Parameter("RTSTef", RTSTef));
        params.add(new Parameter("AUTTef", autTef));
        params.add(new Parameter("BinTarjeta", binTarjeta));
        params.add(new Parameter("MarcaTarjeta", marcaTarjeta));
        params.add(new Parameter("StoreID", storeID));
        params.add(new Parameter("PosID", posID));
        // OriginalDate is taken from the first line only, so refund must be non-empty or get(0)
        // throws IndexOutOfBoundsException after the loop.
        params.add(new Parameter("OriginalDate", refund.get(0).getOriginalDate()));
        params.add(new Parameter("NumLineas", numLineas));
        params.add(new Parameter("SerieAbono", ""));
        params.add(new Parameter("NumeroAbono", "0"));
        params.add(new Parameter("MsgError", ""));


        SoapObject result = callWebservice("SendRefund3", params, 30);

        // Here the error text is in property 3.
        if (!responseOk(result))
            throw new EICGException(result.getProperty(3).toString());

        // Property 1 is passed as text, and property 2 must parse as an int or
        // NumberFormatException is thrown.
        return new ResultSendRefundSale(true, result.getProperty(1).toString(), Integer.parseInt(result.getProperty(2).toString()), "");
    }

}
