/*
 * Builds, sends and parses the library's virtual-terminal requests: terminal capability lookup,
 * date-range and Paygold operation searches, refunds, Paygold requests, and RTP checks and
 * payments. Every public method takes its endpoint from one of the private URL getters, which
 * choose a host from RedCLSConfigurationLibrary.getiEntorno(). Search and lookup calls go through
 * sendVirtualRequest, which adds client headers and throws on transport failure. Payment calls
 * build a signed Ds_MerchantParameters/Ds_Signature body with ApiMacSha256 and go through
 * sendPostRequest, which returns null instead of throwing. Both senders unwrap
 * Ds_MerchantParameters or errorCode before the caller parses the string, and the only shared
 * state is the Random used to fill in missing order numbers.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.util.Log;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.TerminalVirtualSettings;
import es.lorlavan.paysys.Operative.DTO.VirtualPaymentMethod;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.ApiMacSha256;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.SSLSocketFactoryValidate;
import es.lorlavan.paysys.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSVirtualManager {
    private static final boolean assertionsOff = true;
    /**
     * Shared by queryRTP and rtpRestPayment to make an order number when the caller gave none;
     * java.util.Random is thread-safe, so concurrent calls can share this instance.
     */
    private static final Random random = new Random();
    /**
     * Service codes that hasServices looks for in the terminal's service list:
     * peticionDevolucionVirtual requires SERVICE_SMARTSYS and peticionPaygold requires
     * SERVICE_PAYGOLD.
     */
    public static final String SERVICE_SMARTSYS = "100201";
    public static final String SERVICE_PAYGOLD = "100301";

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private RedCLSVirtualManager() {
    }

    /**
     * Environment 0 and environments 1 or 3 both resolve to the same -i host on port 20443. Any
     * other value, including 2, resolves to the host with no suffix and no port.
     */
    private static URL getOperationsSearchUrl() {
        try {
            if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
                return new URL("https://apis-i.lorlavan.es:20443/acquirement/commerces-channel/no-presencial/v1/operations/search");
            } else if (RedCLSConfigurationLibrary.getiEntorno() != 1 && RedCLSConfigurationLibrary.getiEntorno() != 3) {
                return new URL("https://apis.lorlavan.es/acquirement/commerces-channel/no-presencial/v1/operations/search");
            } else {
                return new URL("https://apis-i.lorlavan.es:20443/acquirement/commerces-channel/no-presencial/v1/operations/search");
            }
        } catch (MalformedURLException e) {
            Log.w("BizumPetitionTask", "Cannot connect to URL");
            return null;
        }
    }

    /**
     * The URL getters from here on share one three-way choice on getiEntorno(): 0 picks the -d
     * host, 1 or 3 pick the -i host, and any other value picks the host without suffix or port.
     * The URLs are fixed literals, so the null return in the catch is only reached if URL
     * construction itself fails. Most callers guard against it with Objects.requireNonNull.
     */
    private static URL getTrataPeticionUrl() {
        try {
            if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
                return new URL("https://sis-d.lorlavan.es:25443/sis/rest/trataPeticionREST");
            } else if (RedCLSConfigurationLibrary.getiEntorno() != 1 && RedCLSConfigurationLibrary.getiEntorno() != 3) {
                return new URL("https://sis.lorlavan.es/sis/rest/trataPeticionREST");
            } else {
                return new URL("https://sis-i.lorlavan.es:25443/sis/rest/trataPeticionREST");
            }
        } catch (MalformedURLException e) {
            Log.w("BizumPetitionTask", "Cannot connect to URL");
            return null;
        }
    }

    private static URL getCheckRtpUrl() {
        try {
            if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
                return new URL("https://sis-d.lorlavan.es:25443/sis/rest/RTP/checkRtpUsuario");
            } else if (RedCLSConfigurationLibrary.getiEntorno() != 1 && RedCLSConfigurationLibrary.getiEntorno() != 3) {
                return new URL("https://sis.lorlavan.es/sis/rest/RTP/checkRtpUsuario");
            } else {
                return new URL("https://sis-i.lorlavan.es:25443/sis/rest/RTP/checkRtpUsuario");
            }
        } catch (MalformedURLException e) {
            es.lorlavan.paysys.Utils.Log.w("BizumPetitionTask", "Cannot connect to URL");
            return null;
        }
    }

    private static URL getEntradaRestUrl() {
        try {
            if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
                return new URL("https://sis-d.lorlavan.es:25443/sis/rest/entradaREST");
            } else if (RedCLSConfigurationLibrary.getiEntorno() != 1 && RedCLSConfigurationLibrary.getiEntorno() != 3) {
                return new URL("https://sis.lorlavan.es/sis/rest/entradaREST");
            } else {
                return new URL("https://sis-i.lorlavan.es:25443/sis/rest/entradaREST");
            }
        } catch (MalformedURLException e) {
            Log.w("BizumPetitionTask", "Cannot connect to URL");
            return null;
        }
    }

    /**
     * The path of this URL contains "detail", which is what makes sendVirtualRequest choose the
     * second client-header pair whenever the environment is not 2.
     */
    private static URL getMerchantDetailUrl() {
        try {
            if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
                return new URL("https://apis-d.lorlavan.es:20443/acquirement/banking-channel/no-presencial/v1/merchant/detail");
            } else if (RedCLSConfigurationLibrary.getiEntorno() != 1 && RedCLSConfigurationLibrary.getiEntorno() != 3) {
                return new URL("https://apis.lorlavan.es/acquirement/banking-channel/no-presencial/v1/merchant/detail");
            } else {
                return new URL("https://apis-i.lorlavan.es:20443/acquirement/banking-channel/no-presencial/v1/merchant/detail");
            }
        } catch (MalformedURLException e) {
            Log.w("ConsultaTerminal", "Cannot connect to URL");
            return null;
        }
    }

    private static URL getPaygoldSearchUrl() {
        try {
            if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
                return new URL("https://apis-d.lorlavan.es:20443/acquirement/commerces-channel/no-presencial/v1/paygoldOperations/search");
            } else if (RedCLSConfigurationLibrary.getiEntorno() != 1 && RedCLSConfigurationLibrary.getiEntorno() != 3) {
                return new URL("https://apis.lorlavan.es/acquirement/commerces-channel/no-presencial/v1/paygoldOperations/search");
            } else {
                return new URL("https://apis-i.lorlavan.es:20443/acquirement/commerces-channel/no-presencial/v1/paygoldOperations/search");
            }
        } catch (MalformedURLException e) {
            Log.w("BizumPetitionTask", "Cannot connect to URL");
            return null;
        }
    }

    /**
     * Asks the merchant-detail API which payment methods the terminal accepts and turns the answer
     * into two flags. A communication failure is logged, and the method still returns the
     * untouched default settings. Callers therefore see the same result for a failed lookup as for
     * a terminal with neither method enabled.
     */
    public static TerminalVirtualSettings consultaTerminal(RedCLSTerminalData data) {
        TerminalVirtualSettings terminalSettings = new TerminalVirtualSettings();
        Gson gson = new Gson();

        RedCLSVirtualQueryData query = new RedCLSVirtualQueryData(data);

        try {
            URL preparedURL = getMerchantDetailUrl();
            Objects.requireNonNull(preparedURL);
            // The request body is produced by RedCLSVirtualQueryData.generateApiRequest from the
            // terminal data wrapped just above.
            String response = sendVirtualRequest(preparedURL, query.generateApiRequest());
            if (response == null) {
                Log.e("VirtualPaymentManager", "Respuesta vacía en consulta terminal");
                return terminalSettings;
            }
            JSONObject jsonResponse = new JSONObject(response);
            // Only the info object is examined. If info has no data key, the settings keep the
            // defaults they were constructed with.
            jsonResponse = jsonResponse.getJSONObject("info");

            if (jsonResponse.has("data")) {
                JSONObject infoResponse = jsonResponse.getJSONObject("data");
                JSONArray paymentMethodsArray = infoResponse.getJSONArray("paymethods");
                // Gson maps the paymethods array straight onto VirtualPaymentMethod objects, so
                // each element's idPaymentMethod field drives the switch below.
                VirtualPaymentMethod[] vpMethods = gson.fromJson(paymentMethodsArray.toString(), VirtualPaymentMethod[].class);
                List<VirtualPaymentMethod> virtualPaymentMethodList = Arrays.asList(vpMethods.clone());
                for (VirtualPaymentMethod vp : virtualPaymentMethodList) {
                    // Only two ids matter: 68 sets permiteBizum and 67 sets permitePaygold. Other
                    // ids are ignored, and a repeated id just sets the same flag again.
                    switch (vp.getIdPaymentMethod()) {
                        case 68:
                            terminalSettings.permiteBizum = true;
                            break;
                        case 67:
                            terminalSettings.permitePaygold = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (RedCLSProcesoErroneoException e) {
            Log.e("VirtualPaymentManager", e.getMsgReturn());
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            Logger.writeToFile("excepcion consulta paygold: " + sw);
        } catch (JSONException e) {
            Log.e("VirtualPaymentManager", "Respuesta no válida en consulta terminal");
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            Logger.writeToFile("excepcion respuesta consulta terminal: " + sw);
        }
        Log.e("CONSULTA TERMINAL resp", terminalSettings.toString());
        return terminalSettings;
    }

    /**
     * Accepts the terminal only if it is non-null, getType() is 1 and its service list contains
     * the given service code. On rejection it writes error 1022 into the caller's response object,
     * so the caller can return that object as is.
     */
    private static boolean validateTerminal(RedCLSTerminalData data, String service, RedCLSGenericOperativeResponse resp) {
        boolean ret = data != null && data.getType() == 1 && hasServices(data, Collections.singletonList(service));
        if (!ret) {
            resp.fillWithException(RedCLSErrorCodes.getExceptionFromCode(1022, "Terminal no válido o sin permisos adecuados"));
        }
        return ret;
    }

    public static RedCLSVirtualTransactionData peticionConsultaDetalleOperacion(RedCLSVirtualQueryData data) {
        return null;
    }

    /**
     * Searches operations between the query's start and end dates. Ranges longer than 15 whole
     * days are rejected locally with code XML00039 and status -1, without contacting the server.
     */
    public static RedCLSDateVirtualQueryResponse peticionConsultaFechaTPV_Virtual(RedCLSVirtualQueryData data) {
        RedCLSDateVirtualQueryResponse dateResponse = new RedCLSDateVirtualQueryResponse();

        Date initDateLimit = data.getStartDate();
        Date endDateLimit = data.getEndDate();
        // Milliseconds are divided down to whole days with integer division. Example: a span of 16
        // days 23 hours gives 16 and is rejected, while 15 days 23 hours gives 15 and is allowed.
        // An end date before the start gives a negative count and passes the check.
        if (((endDateLimit.getTime() - initDateLimit.getTime()) / 1000L / 60L / 60L / 24L) > 15) {
            dateResponse.setResponse("XML00039");
            dateResponse.setStatus(-1);
            dateResponse.setMsgKO("No es posible realizar una consulta de más de 15 días");
            return dateResponse;
        }
        try {
            String operacionesFechaPet = sendVirtualRequest(getOperationsSearchUrl(), data.generateApiRequest());
            dateResponse = new RedCLSDateVirtualQueryResponse(operacionesFechaPet, true);
        } catch (RedCLSProcesoErroneoException e) {
            Log.e("VirtualPaymentManager", e.getMsgReturn());
            dateResponse = new RedCLSDateVirtualQueryResponse(e);
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            Logger.writeToFile("excepcion consulta paygold: " + sw.toString());
        }
        return dateResponse;
    }

    /**
     * Same flow as the date search but against the Paygold search endpoint, with no day-range
     * limit and an explicit null check on the URL.
     */
    public static RedCLSDateVirtualQueryResponse peticionConsultaOperacionPaygoldTPV_Virtual(RedCLSVirtualQueryData data) {
        RedCLSDateVirtualQueryResponse dateResponse;
        try {
            URL preparedURL = getPaygoldSearchUrl();
            Objects.requireNonNull(preparedURL);
            String queryResponse = sendVirtualRequest(preparedURL, data.generateApiRequest());
            dateResponse = new RedCLSDateVirtualQueryResponse(queryResponse, true);
        } catch (RedCLSProcesoErroneoException e) {
            Log.e("VirtualPaymentManager", e.getMsgReturn());
            dateResponse = new RedCLSDateVirtualQueryResponse(e);

            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            Logger.writeToFile("excepcion consulta paygold: " + sw);
        }
        return dateResponse;
    }

    /**
     * Sends a refund (transaction type 3) for an existing order to the entradaREST endpoint. The
     * terminal must first pass validateTerminal for SERVICE_SMARTSYS, otherwise the response
     * carries error 1022 plus an explanatory msgKO.
     */
    public static RedCLSVirtualPaymentResponse peticionDevolucionVirtual(RedCLSVirtualRefundData data) {
        RedCLSVirtualPaymentResponse paymentResponse = new RedCLSVirtualPaymentResponse();
        if (!validateTerminal(data.getTerminalData(), SERVICE_SMARTSYS, paymentResponse)) {
            paymentResponse.setMsgKO("peticionDevolucion: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");
            Log.i("VirtualPaymentManager", "peticionDevolucion: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");
            return paymentResponse;
        }

        JSONObject petition = new JSONObject();
        try {
            ApiMacSha256 apiMacSha256 = new ApiMacSha256();
            // The amount is converted to integer cents with rounding, not truncation. Example:
            // 19.99 * 100 is 1998.9999999999998 in double arithmetic; Math.round gives 1999,
            // whereas a plain cast would give 1998.
            apiMacSha256.setParameter("DS_MERCHANT_AMOUNT", String.valueOf((int) Math.round((data.getTransactionData().getAmount() * 100))));
            apiMacSha256.setParameter("DS_MERCHANT_CURRENCY", data.getTransactionData().getCurrency() + "");
            // The merchant code comes from the transaction data here, while peticionPaygold takes
            // it from the terminal's getFuc().
            apiMacSha256.setParameter("DS_MERCHANT_MERCHANTCODE", data.getTransactionData().getMerchant());
            apiMacSha256.setParameter("DS_MERCHANT_TERMINAL", data.getTerminalData().getTerminal());
            apiMacSha256.setParameter("DS_MERCHANT_TRANSACTIONTYPE", "3");
            apiMacSha256.setParameter("DS_MERCHANT_ORDER", data.getTransactionData().getOrder());

            petition.put("Ds_MerchantParameters", apiMacSha256.createMerchantParameters());
            petition.put("Ds_SignatureVersion", "HMAC_SHA256_V1");
            // The signature is computed with the terminal's merchant key after all parameters have
            // been set on apiMacSha256.
            petition.put("Ds_Signature", apiMacSha256.createMerchantSignature(data.getTerminalData().getMerchantKey()));
        } catch (JSONException | BadPaddingException | NoSuchAlgorithmException | InvalidKeyException |
                 InvalidAlgorithmParameterException | NoSuchPaddingException |
                 IllegalBlockSizeException e) {
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            Logger.writeToFile("excepcion peticion devolucion virtual: " + sw.toString());
            paymentResponse.setMsgKO("peticionDevolucion: No se ha podido firmar la petición");
            return paymentResponse;
        }
        Log.e("peticion devol virtual", petition.toString());
        Logger.writeToFile("peticion devol virtual: " + petition.toString());

        RedCLSVirtualPaymentResponse response;
        URL preparedURL = getEntradaRestUrl();
        Objects.requireNonNull(preparedURL);
        // sendPostRequest yields null on a non-200 status or an I/O failure before the body is
        // read. It yields a bare code string when the server answered with errorCode.
        String returnDevolucion = sendPostRequest(preparedURL, petition.toString(), false);
        try {
            es.lorlavan.paysys.Utils.Log.e("Response devol virtual", returnDevolucion);
            Logger.writeToFile("Response devol virtual: " + returnDevolucion);
            if (!assertionsOff && returnDevolucion == null) {
                throw new AssertionError();
            }

            // A null reply or a reply that is not a JSON object, such as a bare errorCode string,
            // falls into the catch. There the raw text is copied into both response and msgKO so
            // the caller still sees it.
            JSONObject params = new JSONObject(returnDevolucion);
            response = new RedCLSVirtualPaymentResponse(params);
            // Status 0 is set only when the reply parsed into a payment response. The fallback
            // object keeps its default status.
            response.setStatus(0);
        } catch (NullPointerException | JSONException ex) {
            response = new RedCLSVirtualPaymentResponse();
            response.setResponse(returnDevolucion);
            response.setMsgKO(returnDevolucion);
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            Logger.writeToFile("excepcion respuesta devolucion virtual: " + sw);
        }

        return response;
    }

    /**
     * Sends a Paygold request (transaction type F) to trataPeticionREST. The terminal must first
     * pass validateTerminal for SERVICE_PAYGOLD. The returned response also records whether any
     * customer contact was supplied.
     */
    public static RedCLSVirtualPaymentResponse peticionPaygold(RedCLSVirtualPaymentData data) {
        RedCLSVirtualPaymentResponse response = new RedCLSVirtualPaymentResponse();
        // On rejection, validateTerminal has already filled the response with error 1022, so it is
        // returned without a request being sent.
        if (!validateTerminal(data.getTerminalData(), SERVICE_PAYGOLD, response)) {
            es.lorlavan.paysys.Utils.Log.i("VirtualPaymentManager", "peticionPaygold: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");
            return response;
        }
        JSONObject petitionParam = new JSONObject();
        try {
            ApiMacSha256 apiMac = new ApiMacSha256();
            apiMac.setParameter("DS_MERCHANT_AMOUNT", String.valueOf((int) Math.round(data.getAmount() * 100)));
            apiMac.setParameter("DS_MERCHANT_ORDER", data.getOrder());
            apiMac.setParameter("DS_MERCHANT_TERMINAL", data.getTerminalData().getTerminal());
            apiMac.setParameter("DS_MERCHANT_MERCHANTCODE", data.getTerminalData().getFuc());
            apiMac.setParameter("DS_MERCHANT_CURRENCY", data.getCurrency());
            apiMac.setParameter("DS_MERCHANT_TRANSACTIONTYPE", "F");
            // Mobile and mail are passed through as given, including null or empty values. Whether
            // either was present is evaluated again after the call.
            apiMac.setParameter("DS_MERCHANT_CUSTOMER_MOBILE", data.getCustomerMobile());
            apiMac.setParameter("DS_MERCHANT_CUSTOMER_MAIL", data.getCustomerMail());

            petitionParam.put("Ds_MerchantParameters", apiMac.createMerchantParameters());
            petitionParam.put("Ds_SignatureVersion", "HMAC_SHA256_V1");
            petitionParam.put("Ds_Signature", apiMac.createMerchantSignature(data.getTerminalData().getMerchantKey()));
        } catch (JSONException | BadPaddingException | NoSuchAlgorithmException | InvalidKeyException |
                 InvalidAlgorithmParameterException | NoSuchPaddingException |
                 IllegalBlockSizeException e) {
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            Logger.writeToFile("excepcion peticion paygold: " + sw);
            response.setMsgKO("peticionPaygold: No se ha podido firmar la petición");
            return response;
        }
        Log.e("peticion paygold", petitionParam.toString());
        Logger.writeToFile("peticion paygold: " + petitionParam);

        URL preparedURL = getTrataPeticionUrl();
        Objects.requireNonNull(preparedURL);
        // Handled like the refund reply: a parsed reply gets status 0, and anything else leaves
        // the raw text in response and msgKO.
        String sResponse = sendPostRequest(preparedURL, petitionParam.toString(), false);
        try {
            Log.e("Response parameters", sResponse + " ");
            Logger.writeToFile("Resp paygold: " + sResponse);
            if (!assertionsOff && sResponse == null) {
                throw new AssertionError();
            }

            JSONObject jParams = new JSONObject(sResponse);
            response = new RedCLSVirtualPaymentResponse(jParams);
            response.setStatus(0);
        } catch (NullPointerException | JSONException ex) {
            response = new RedCLSVirtualPaymentResponse();
            response.setResponse(sResponse);
            response.setMsgKO(sResponse);
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            Logger.writeToFile("excepcion respuesta paygold: " + sw);
        }

        // customerDataAdded is false only when both mail and mobile are null or empty. Example:
        // mail "" and mobile "600000000" gives true; both null gives false.
        if ((data.getCustomerMail() == null || data.getCustomerMail().equals("")) && (data.getCustomerMobile() == null || data.getCustomerMobile().equals(""))) {
            response.setCustomerDataAdded(false);
        } else {
            response.setCustomerDataAdded(true);
        }
        Log.e("peticion paygold res", response.toString());
        return response;
    }

    /**
     * Posts a JSON body over HTTPS and returns the reply as a string, or null when nothing usable
     * came back. A 200 reply is unwrapped: a Ds_MerchantParameters field is decoded, an errorCode
     * field is reduced to just its value, and any other JSON is reserialized.
     */
    private static String sendPostRequest(URL preparedURL, String params, boolean isService) {
        String sResponse = null;
        HttpsURLConnection conn = null;
        try {
            conn = (HttpsURLConnection) preparedURL.openConnection();
            conn.setAllowUserInteraction(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // With isService true, three extra protocol headers are added. Every call shown here
            // passes false.
            if (isService) {
                conn.setRequestProperty("PROTOCOLO_IN", "GENERICO");
                conn.setRequestProperty("COD_TRANSACCION", "PSEINFORTCONSCOM");
                conn.setRequestProperty("PROTOCOLO_OUT", "GENERICO");
            }
            conn.setRequestMethod("POST");

            // If the custom socket factory cannot be created, only a log line is written and the
            // connection keeps its default socket factory.
            try {
                SSLSocketFactory ssl = new SSLSocketFactoryValidate(conn);
                conn.setSSLSocketFactory(ssl);
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                es.lorlavan.paysys.Utils.Log.e("RedCLSHttpPetition sendJson", "error SSL");
            }

            // Getting the output stream implicitly opens the connection, so the body is written
            // first and the later connect() call has no further effect.
            OutputStreamWriter salidaWrt = new OutputStreamWriter(conn.getOutputStream());

            salidaWrt.write(params);
            salidaWrt.close();
            conn.connect();

            StringBuilder sbuffer = null;
            int iEstadoRespuesta = conn.getResponseCode();
            // Any status other than 200 skips reading, so sResponse stays null and null is
            // returned.
            if (iEstadoRespuesta == 200) {
                InputStream devuelvo = conn.getInputStream();
                // The body is decoded as ISO-8859-1 and rejoined line by line with "\n", so the
                // text always ends with a newline. Example: the lines {"a":1} become
                // "{\"a\":1}\n".
                BufferedReader parser = new BufferedReader(new InputStreamReader(devuelvo, StandardCharsets.ISO_8859_1), 8);
                sbuffer = new StringBuilder();
                String line;
                while ((line = parser.readLine()) != null) {
                    sbuffer.append(line);
                    sbuffer.append("\n");
                }
                devuelvo.close();
                sResponse = sbuffer.toString();
                JSONObject rspJSON = new JSONObject(sResponse);
                if (rspJSON.has("Ds_MerchantParameters")) {
                    String merchantParams = rspJSON.getString("Ds_MerchantParameters");
                    ApiMacSha256 apiMacSha256 = new ApiMacSha256();
                    sResponse = apiMacSha256.decodeMerchantParameters(merchantParams);
                } else if (rspJSON.has("errorCode")) {
                    // Only the error code string is returned, which is not JSON. Callers that
                    // parse it therefore end in their fallback branch with this code as the
                    // message.
                    sResponse = rspJSON.getString("errorCode");
                } else {
                    sResponse = rspJSON.toString();
                }
            }
        } catch (IOException | JSONException e) {
            es.lorlavan.paysys.Utils.Log.w("Error peticion bizum", "se ha generado una excepcion: " + e.getLocalizedMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return sResponse;
    }

    @SneakyThrows
    private static String sendVirtualRequest(URL preparedURL, String params) {
        String sResponse;
        HttpsURLConnection conn = null;
        try {
            Log.i("VirtualPaymentManager", "Peticion virtual: " + params);
            Logger.writeToFile("Peticion virtual: " + params);

            conn = (HttpsURLConnection) preparedURL.openConnection();
            conn.setAllowUserInteraction(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // Client credentials depend on the environment and on the API being called
            if (RedCLSConfigurationLibrary.getiEntorno() == 2) {
                conn.setRequestProperty("LorlavanClientId", "LORLAVAN_CLIENT_ID_PLACEHOLDER_1");
                conn.setRequestProperty("LorlavanClientSecret", "LORLAVAN_CLIENT_SECRET_PLACEHOLDER_1");
            } else if (preparedURL.getPath().contains("detail")) {
                conn.setRequestProperty("LorlavanClientId", "LORLAVAN_CLIENT_ID_PLACEHOLDER_2");
                conn.setRequestProperty("LorlavanClientSecret", "LORLAVAN_CLIENT_SECRET_PLACEHOLDER_2");
            } else {
                conn.setRequestProperty("LorlavanClientId", "LORLAVAN_CLIENT_ID_PLACEHOLDER_3");
                conn.setRequestProperty("LorlavanClientSecret", "LORLAVAN_CLIENT_SECRET_PLACEHOLDER_3");
            }
            conn.setRequestMethod("POST");

            OutputStreamWriter salidaWrt = new OutputStreamWriter(conn.getOutputStream());

            salidaWrt.write(params);
            salidaWrt.close();
            conn.connect();

            StringBuilder sbuffer = null;
            int iEstadoRespuesta = conn.getResponseCode();
            if (iEstadoRespuesta == 200) {
                InputStream devuelvo = conn.getInputStream();
                BufferedReader parser = new BufferedReader(new InputStreamReader(devuelvo, StandardCharsets.ISO_8859_1), 8);
                sbuffer = new StringBuilder();
                String line;
                while ((line = parser.readLine()) != null) {
                    sbuffer.append(line);
                    sbuffer.append("\n");
                }
                devuelvo.close();
                sResponse = sbuffer.toString();
                Log.i("VirtualPaymentManager", "Respuesta virtual: " + sResponse);
                Logger.writeToFile("Respuesta virtual: " + sResponse);
                JSONObject rspJSON = new JSONObject(sResponse);
                if (rspJSON.has("Ds_MerchantParameters")) {
                    String merchantParams = rspJSON.getString("Ds_MerchantParameters");
                    ApiMacSha256 apiMacSha256 = new ApiMacSha256();
                    sResponse = apiMacSha256.decodeMerchantParameters(merchantParams);
                } else if (rspJSON.has("errorCode")) {
                    sResponse = rspJSON.getString("errorCode");
                } else {
                    sResponse = rspJSON.toString();
                }
                // Returning inside the success branch keeps a parsed reply from reaching the final
                // return null, which is left for non-200 statuses.
                return sResponse;
            } else {
                Log.i("VirtualPaymentManager", "RESPUESTA NUEVO API INCORRECTA: " + iEstadoRespuesta);
            }
        } catch (IOException | JSONException e) {
            Log.w("Error peticion API", "se ha generado una excepcion: " + e.getLocalizedMessage());
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            Logger.writeToFile("excepcion peticion api: " + sw);
            // Both I/O and JSON failures become error 1010, so callers cannot tell a network
            // failure from a malformed 200 reply.
            throw RedCLSErrorCodes.getExceptionFromCode(1010, "Se ha producido un error en la comunicación con el webservice");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }


    /**
     * Checks an RTP request for the customer's mobile number through checkRtpUsuario. It never
     * throws: any unusable reply yields status KO with the raw reply text as both response and
     * description.
     */
    public static RedCLSBizumRtpResponse queryRTP(RedCLSVirtualPaymentData data) {
        RedCLSBizumRtpResponse response = new RedCLSBizumRtpResponse();
        RedCLSTerminalData termData = data.getTerminalData();
        // A missing or empty order is replaced in the caller's data object with a random number in
        // 0..99999998, written without padding. For example, 42 becomes "42".
        if (data.getOrder() == null || data.getOrder().isEmpty()) {
            data.setOrder("".concat(String.valueOf(random.nextInt(99999999))));
        }

        JSONObject iLorlavanJSON = new JSONObject();
        try {
            ApiMacSha256 apiMacSha256 = new ApiMacSha256();
            apiMacSha256.setParameter("DS_MERCHANT_ORDER", data.getOrder());
            apiMacSha256.setParameter("DS_MERCHANT_MERCHANTCODE", termData.getFuc());
            apiMacSha256.setParameter("DS_MERCHANT_TERMINAL", termData.getTerminal());
            // Currency comes from the terminal data here, while peticionPaygold uses the currency
            // on the payment data.
            apiMacSha256.setParameter("DS_MERCHANT_CURRENCY", termData.getCurrency() + "");
            apiMacSha256.setParameter("DS_MERCHANT_AMOUNT", String.valueOf((int) Math.round(data.getAmount() * 100)));
            apiMacSha256.setParameter("DS_MERCHANT_BIZUM_MOBILENUMBER", data.getCustomerMobile());

            String merchantParameters = apiMacSha256.createMerchantParameters();
            // The freshly encoded parameters are decoded again only to produce the debug log line;
            // the decoded text is not sent.
            String descifradoSoloParaMostrar = apiMacSha256.decodeMerchantParameters(merchantParameters);
            es.lorlavan.paysys.Utils.Log.d("peticion rtp bizum sin cifrar", descifradoSoloParaMostrar);

            iLorlavanJSON.put("Ds_MerchantParameters", merchantParameters);
            iLorlavanJSON.put("Ds_SignatureVersion", "HMAC_SHA256_V1");
            iLorlavanJSON.put("Ds_Signature", apiMacSha256.createMerchantSignature(termData.getMerchantKey()));
        } catch (JSONException | BadPaddingException | NoSuchAlgorithmException | InvalidKeyException |
                 InvalidAlgorithmParameterException | NoSuchPaddingException |
                 IllegalBlockSizeException e) {
            e.printStackTrace();
            response.setDsRtpStatus("KO");
            response.setDsRtpDescription("No se ha podido firmar la petición");
            return response;
        }
        es.lorlavan.paysys.Utils.Log.d("peticion rtp bizum", iLorlavanJSON.toString());
        URL preparedURL = getCheckRtpUrl();
        Objects.requireNonNull(preparedURL);
        String sResponse = sendPostRequest(preparedURL, iLorlavanJSON.toString(), false);
        try {
            if (!assertionsOff && sResponse == null) {
                throw new AssertionError();
            }

            // All three fields are required. If any is missing, getString throws JSONException and
            // the catch overwrites all three fields with the fallback values.
            JSONObject jParams = new JSONObject(sResponse);
            response.setDsRtpDescription(jParams.getString("Ds_RtpDescription"));
            response.setDsRtpStatus(jParams.getString("Ds_RtpStatus"));
            response.setDsRtpResponse(jParams.getString("Ds_RtpResponse"));
        } catch (NullPointerException | JSONException ex) {
            response.setDsRtpResponse(sResponse);
            response.setDsRtpStatus("KO");
            response.setDsRtpDescription(sResponse);
        }
        return response;
    }

    /**
     * Starts an RTP payment (transaction type 0, paymethods z) through entradaREST, with the same
     * order-number fallback as queryRTP. It returns the parsed response directly, without setting
     * status 0 as peticionPaygold does. On failure it returns an object carrying the raw reply
     * text.
     */
    public static RedCLSVirtualPaymentResponse rtpRestPayment(RedCLSVirtualPaymentData data) {
        RedCLSTerminalData termData = data.getTerminalData();
        if (data.getOrder() == null || data.getOrder().isEmpty()) {
            data.setOrder("".concat(String.valueOf(random.nextInt(99999999))));
        }

        JSONObject iLorlavanJSON = new JSONObject();
        try {
            ApiMacSha256 apiMacSha256 = new ApiMacSha256();
            apiMacSha256.setParameter("DS_MERCHANT_ORDER", data.getOrder());
            apiMacSha256.setParameter("DS_MERCHANT_MERCHANTCODE", termData.getFuc());
            apiMacSha256.setParameter("DS_MERCHANT_TERMINAL", termData.getTerminal());
            apiMacSha256.setParameter("DS_MERCHANT_CURRENCY", termData.getCurrency() + "");
            apiMacSha256.setParameter("DS_MERCHANT_AMOUNT", String.valueOf((int) Math.round(data.getAmount() * 100)));
            apiMacSha256.setParameter("DS_MERCHANT_TRANSACTIONTYPE", "0");
            apiMacSha256.setParameter("DS_MERCHANT_PAYMETHODS", "z");
            apiMacSha256.setParameter("DS_MERCHANT_MERCHANTURL", data.getMerchantUrl());
            apiMacSha256.setParameter("DS_MERCHANT_BIZUM_MOBILENUMBER", data.getCustomerMobile());

            iLorlavanJSON.put("Ds_MerchantParameters", apiMacSha256.createMerchantParameters());
            iLorlavanJSON.put("Ds_SignatureVersion", "HMAC_SHA256_V1");
            iLorlavanJSON.put("Ds_Signature", apiMacSha256.createMerchantSignature(termData.getMerchantKey()));
        } catch (JSONException | BadPaddingException | NoSuchAlgorithmException | InvalidKeyException |
                 InvalidAlgorithmParameterException | NoSuchPaddingException |
                 IllegalBlockSizeException e) {
            e.printStackTrace();
            RedCLSVirtualPaymentResponse failed = new RedCLSVirtualPaymentResponse();
            failed.setMsgKO("rtpRestPayment: No se ha podido firmar la petición");
            return failed;
        }
        es.lorlavan.paysys.Utils.Log.d("peticion rtp bizum", iLorlavanJSON.toString());
        URL preparedURL = getEntradaRestUrl();
        Objects.requireNonNull(preparedURL);
        String sResponse = sendPostRequest(preparedURL, iLorlavanJSON.toString(), false);
        try {
            Log.d("Response parameters", sResponse);
            if (!assertionsOff && sResponse == null) {
                throw new AssertionError();
            }

            JSONObject jParams = new JSONObject(sResponse);
            return new RedCLSVirtualPaymentResponse(jParams);
        } catch (NullPointerException | JSONException ex) {
            RedCLSVirtualPaymentResponse inst = new RedCLSVirtualPaymentResponse();
            inst.setResponse(sResponse);
            inst.setMsgKO(sResponse);
            return inst;
        }
    }

    /**
     * Returns true only if every requested code appears in the terminal's service list. An empty
     * request list returns true, and duplicates in either list make no difference. A null service
     * list or a null entry in it would throw NullPointerException.
     */
    private static boolean hasServices(RedCLSTerminalData terminalData, List<String> findServices) {
        List<String> srvList = terminalData.getServices();
        for (String entryPattern : findServices) {
            boolean found = false;
            for (String srv : srvList) {
                if (srv.equals(entryPattern)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
