/*
 * Builds a card-payment response around one RedCLSTransactionData. The data comes from one of
 * three inputs: a device-side result string with amount and terminal, a server reply that is
 * either XML or a "||"-separated track record, or an Android Parcel. For XML, parseResponse walks
 * the children of the single ResultadoOperacion element and copies each known tag into the
 * transaction data, filling DCC fields through a lazily created selection object and receipt
 * literals and Premia prizes along the way. An Error or ErrorProceso element instead sets the
 * numeric status and the KO message. All parsing writes into the transactionData field, so it must
 * exist before parseResponse, dccSelectionData or addPremios run.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremiaResponse;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremio;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremioLinea;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremioLineaTexto;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.Utils.TagsEMVParser;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * This class contains all the response information for any operation made with TPV and card.
 * </p>
 *
 */
public class RedCLSOperativeWithCardResponse extends RedCLSGenericOperativeResponse implements
    Parcelable {

  /**
   * Tag name matched ignoring case in parseResponse; when present it marks the operation as DCC
   * and stores the exchange rate.
   */
  public static final String TASA_CAMBIO = "TasaCambio";

  /**
   * Transaction data response.
   */
  private RedCLSTransactionData transactionData = null;

  /**
   * Constructor.
   *
   * @param parcel Parcel with the data.
   */
  RedCLSOperativeWithCardResponse(Parcel parcel) {
    // The base class reads its part of the parcel first, then readFromParcel reads the transaction
    // data, so the reads must follow the order in which the parcel was written.
    super(parcel);
    readFromParcel(parcel);
  }

  /**
   * Builds the response from a device-side result string rather than a server XML document,
   * pulling named fields with RedCLSXmlParser.parserCampoRespuesta. When xmlResult is null nothing
   * is built and transactionData stays null. A status of 0 yields AUTORIZADA, code "000000" and
   * the authorization number from preferences. Any other value, for example 51, yields DENEGADA
   * with "51" as both response code and authorization number.
   */
  RedCLSOperativeWithCardResponse(Context context, String xmlResult,
      double amount, String terminal, int status) {
    super();

    if (xmlResult != null) {
      transactionData = new RedCLSTransactionData();
      transactionData.setType("Autorizacion");
      transactionData.setTerminal(terminal);
      // Both signature flags come from a plain substring search over the whole string, not from a
      // parsed field. permiteFirmaPinpad is true when either marker appears; firmaPinpadRealizada
      // is true only for the completed one.
      transactionData.setFirmaPinpadRealizada(xmlResult.contains("FirmaPinpadRealizada"));
      transactionData.setPermiteFirmaPinpad(xmlResult.contains("FirmaPinpadRealizada")
          || xmlResult.contains("FirmaPinpadCancelada"));
      // Only the "bin" field is available here, so both receipt card numbers are that prefix plus
      // ten asterisks; for example "454881" becomes "454881**********".
      transactionData
          .setCard(RedCLSXmlParser.parserCampoRespuesta(xmlResult, "bin") + "**********");
      transactionData
          .setCardClient(RedCLSXmlParser.parserCampoRespuesta(xmlResult, "bin") + "**********");
      transactionData.setAmount(amount);
      transactionData.setState("F");
      // The preferences object supplies getONA as the authorization number for approved operations
      // and getOO as the order; it is fetched from the context on every call.
      LTPreferences ltPreferences = LTPreferences.getInstance(context);

      if (status == 0) {
        transactionData.setResult("AUTORIZADA");
        transactionData.setResponseCode("000000");
        transactionData.setAutorizationNumber(ltPreferences.getONA());
      } else {
        transactionData.setResult("DENEGADA");
        transactionData.setResponseCode("" + status);
        transactionData.setAutorizationNumber("" + status);
      }
      // Defaults to a client-only receipt; the id 10 and id 200 branches switch this off when the
      // amount is above 20.0.
      transactionData.setReciboSoloCliente(true);
      transactionData.setOrder(ltPreferences.getOO());

      // Integer.parseInt throws NumberFormatException when the "id" field is missing or not
      // numeric, which aborts the whole constructor. Ids other than 100, 10 and 200 skip every
      // card-specific field and keep the defaults set above.
      switch (Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(xmlResult, "id"))) {
        case 100:
          // The operation counts as contactless only when the field equals "1" ignoring case; null
          // or any other text gives false.
          String contactless = RedCLSXmlParser.parserCampoRespuesta(xmlResult, "contactless");
          transactionData.setContactlessOperation(contactless != null && contactless.equalsIgnoreCase("1"));
          transactionData
              .setExpiration("0000");
          // peta carries EMV tag data, and each value is read by tag from the map returned by
          // TagsEMVParser. Without peta, only the masked card, the contactless flag and the fixed
          // "0000" expiration are set in this branch.
          String peta = RedCLSXmlParser.parserCampoRespuesta(xmlResult, "peta");
          if (peta != null) {
            TagsEMVParser parser = new TagsEMVParser();
            Map<String, String> values = parser.parse(peta);
            // The 9F02 value from the card is stored first and is kept only when the caller's
            // amount is zero or negative. A positive amount, for example 12.5, replaces it.
            transactionData.setAmount(values.get("9F02"));
            if (amount > 0) {
              transactionData.setAmount(amount);
            } else {
              transactionData.setAmount(values.get("9F02"));
            }
            transactionData.setCurrency(values.get("5F2A"));
            transactionData.setResVerification(values.get("95"));
            transactionData.setContTrans(values.get("9F36"));
            transactionData.setIdApp(values.get("4F"));
            transactionData.setArc(values.get("9C"));
            // Tag 50 arrives hex-encoded and is turned into readable text with hexToString before
            // storing.
            transactionData.setLabelApp(RedCLSiTPVPCUtils.hexToString(values.get("50")));
            transactionData.setCardCountry(values.get("9F1A"));
            // 9F03 and 9F05 are optional, so they are copied only when present; otherwise the
            // fields keep their previous values.
            if (values.containsKey("9F03")) {
              transactionData.setOtherAmount(values.get("9F03"));
            }
            if (values.containsKey("9F05")) {
              transactionData.setDatosDiscrecionales(values.get("9F05"));
            }
            //Checks Auto PIN status
            String auxVar = values.get("9F34");
            // Each character of the 9F34 value is expanded to four bits. Character.getNumericValue
            // maps '0'-'9' to 0-9 and 'A'-'F' to 10-15, and the binary string is left-padded with
            // zeros. The tag must be present and at least two characters long, because length()
            // and substring(2, 8) are applied to it.
            StringBuilder binBuilder = new StringBuilder();
            for (int i = 0; i < auxVar.length(); i++) {
              String next = String.format("%4s",
                      Integer.toBinaryString(Character.getNumericValue(auxVar.charAt(i)))).replace(' ', '0');
              binBuilder.append(next);
            }
            // Bits 2 to 7 of the first byte are compared with four fixed six-bit codes. For
            // example, "410302" expands to "01000001…", so valBin is "000001" and pinAuthenticated
            // becomes "true". "1F0302" expands to "00011111…", giving "011111" and "false".
            String valBin = binBuilder.substring(2, 8);
            List<String> listCodes = Arrays.asList("000001", "000011", "000100", "000101");
            String pinIs = listCodes.contains(valBin) ? "true" : "false";
            transactionData.setPinAuthenticated(pinIs);
          }
          break;
        case 10:
          // In this branch the amount always comes from the caller and no EMV data is parsed. An
          // amount of 25.0 marks PIN as "false" and disables the client-only receipt; exactly 20.0
          // keeps the defaults.
          transactionData.setAmount(amount);
          String contactlessFb = RedCLSXmlParser.parserCampoRespuesta(xmlResult, "contactless");
          transactionData.setContactlessOperation(contactlessFb != null && contactlessFb.equalsIgnoreCase("1"));
          if (amount > 20.0) {
            transactionData.setPinAuthenticated("false");
            transactionData.setReciboSoloCliente(false);
          }
          break;
        case 200:
          // Expiration is taken from the "caducidad" field. The same 20.0 threshold applies, but
          // no contactless flag is read here.
          transactionData
              .setExpiration(RedCLSXmlParser.parserCampoRespuesta(xmlResult, "caducidad"));
          if (amount > 20.0) {
            transactionData.setPinAuthenticated("false");
            transactionData.setReciboSoloCliente(false);
          }
          break;
      }

      // The operation date is the device's local time at construction, formatted in the default
      // locale, so it never reflects a server timestamp.
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
      transactionData.setOperationDate(dateFormat.format(new Date()));
      // Stores the same object already held in the field. Status is always set to 0 here, so a
      // denial shows only in the result and response code, never in getStatus.
      setTransactionData(transactionData);
      setStatus(0);
    }
  }

  /**
   * Empty response, status -1, until the pinpad flow replaces it.
   */
  RedCLSOperativeWithCardResponse() {
  }

  /**
   * Response to a pinpad operation: isDCC tells whether the customer paid in the card's currency,
   * and is kept on the DCC data the reply carries.
   */
  RedCLSOperativeWithCardResponse(String xml, boolean isDCC) {
    this(xml);
    if (getTransactionData().getDccSelectionData() != null)
      getTransactionData().getDccSelectionData().setIsDCCOperation(isDCC);
  }

  /**
   * Constructor.
   *
   * @param ex Exception from the operation.
   */
  RedCLSOperativeWithCardResponse(RedCLSProcesoErroneoException ex) {
    // Leaves transactionData null, so callers reading getTransactionData on a response built from
    // an exception must handle null.
    super(ex);
  }

  /**
   * Constructor.
   *
   * @param xml XML with the response.
   */
  public RedCLSOperativeWithCardResponse(String xml) {
    // The base class receives the raw text; parseResponse later reads it back through
    // getResponse(), expecting it to be this XML.
    super(xml);
    // A fresh transaction data object is created before either branch, so every setter below has a
    // target.
    setTransactionData(new RedCLSTransactionData());
    // Pattern.quote is needed because "|" is regex alternation; an unquoted "||" would match the
    // empty string and split between every character.
    String[] limits = xml.split(java.util.regex.Pattern.quote("||"));
    // Text that does not start with "<" is read as a private-card track record: capture mode,
    // track 1, optional track 2 and optional EMV data. For example, "2||T1||T2||…" gives
    // modoCaptura 2, pista1 "T1" and pista2 "T2". At least two parts are required, since limits[1]
    // is read unconditionally, and a non-numeric first part makes parseInt throw. split drops
    // trailing empty parts, so "2||T1||" leaves pista2 null.
    if (limits.length > 0 && !limits[0].startsWith("<")) {
      getTransactionData().setTarjetaPrivada(true);
      getTransactionData().setModoCaptura(Integer.parseInt(limits[0]));
      getTransactionData().setPista1(limits[1]);
      getTransactionData().setPista2(limits.length > 2 ? limits[2] : null);
      // Every record in this format gets the same fixed private-card type "099".
      getTransactionData().setTipoTarjetaPrivada("099");
      if (limits.length > 3 && limits[3] != null) {
        TagsEMVParser parser = new TagsEMVParser();
        // The raw EMV string is kept alongside the RedCLSDatosEMV built from the parsed tag map.
        getTransactionData().setDatosEMV(new RedCLSDatosEMV(parser.parse(limits[3])));
        getTransactionData().setEmvData(limits[3]);
      }
    } else {
      // Status 0 and pinAuthenticated "false" are defaults. parseResponse overwrites them when the
      // reply carries a numeric error code or an AutenticadoPorPin tag.
      setStatus(0);
      getTransactionData().setPinAuthenticated("false");
      parseResponse();
    }
  }

  /**
   * Generate the data from the parcelable.
   *
   * @param parcel Data source.
   */
  private void readFromParcel(Parcel parcel) {
    // Uses the class loader of RedCLSTransactionData so the nested parcelable can be recreated;
    // this reads what writeToParcel writes.
    this.transactionData = parcel
        .readParcelable(RedCLSTransactionData.class.getClassLoader());
  }

  /**
   * Generate the data from the XML.
   */
  private void parseResponse() {
    // A new factory is created per parse, so the feature settings below apply only to this
    // document.
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    try {
      // Rejects external entities in the server response
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException ignored) {
      // Parser does not support these features
    }
    // Holds the error code text from the error branch. It stays empty when there is no codigo
    // child, in which case isNumeric keeps the status unchanged.
    String status = "";
    try {
      DocumentBuilder db = dbf.newDocumentBuilder();
      // The bytes use the platform default charset. The reply must be a single well-formed
      // document, or parse throws and the catch sets status 1008.
      Document doc = db.parse(new ByteArrayInputStream(getResponse().getBytes()));
      Element responseField = doc.getDocumentElement();
      // getElementsByTagName is case-sensitive, so the exact name is tried first and the lowercase
      // variant only when that finds nothing.
      NodeList responseNodes = responseField.getElementsByTagName("ResultadoOperacion");
      // The pinpad signature flags come from a substring search over the whole reply, not only
      // inside ResultadoOperacion. Here they can only be switched on, never off.
      if (getResponse().contains("FirmaPinpadCancelada") || getResponse().contains("FirmaPinpadRealizada")) {
        getTransactionData().setPermiteFirmaPinpad(true);
      }
      if (getResponse().contains("FirmaPinpadRealizada")) {
        getTransactionData().setFirmaPinpadRealizada(true);
      }

      if (responseNodes.getLength() == 0) {
        responseNodes = responseField.getElementsByTagName("resultadoOperacion");
      }

      // Exactly one result element is required; zero or several fall through to the error branch.
      if (responseNodes.getLength() == 1) {
        // Only direct children are visited, and names are compared ignoring case. Whitespace text
        // nodes match no branch and are skipped. A repeated tag overwrites the earlier value, so
        // the last one wins.
        NodeList nList = responseNodes.item(0).getChildNodes();
        for (int i = 0; i < nList.getLength(); i++) {
          Node node = nList.item(i);
          if (node.getNodeName().equalsIgnoreCase("TipoPago")) {
            String type = RedCLSXmlParser.secureGetNodeValue(node);
            // "PAGO" is normalised to "Autorizacion", the same label the device constructor uses;
            // any other type, including null, is stored as is.
            if (type != null && type.equalsIgnoreCase("PAGO")) {
              getTransactionData().setType("Autorizacion");
            } else {
              getTransactionData().setType(type);
            }
          } else if (node.getNodeName().equalsIgnoreCase("Importe")) {
            // Importe sets both the amount and the DCC original amount. A later ImporteOriginal
            // child overwrites only the DCC value, so element order decides which one survives.
            getTransactionData().setAmount(RedCLSXmlParser.secureGetNodeValue(node));
            dccSelectionData().setOriginalAmount(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("Moneda")) {
            getTransactionData().setCurrency(RedCLSXmlParser.secureGetNodeValue(node));
            dccSelectionData().setOriginalCurrency(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("Tarjeta")
              || node.getNodeName().equalsIgnoreCase("TarjetaComercioRecibo")) {
            getTransactionData().setCard(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName()
                  .equalsIgnoreCase("TarjetaClienteRecibo")) {
            getTransactionData().setCardClient(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("MarcaTarjeta")) {
            // The brand value is written to both card type and card brand.
            getTransactionData().setCardType(RedCLSXmlParser.secureGetNodeValue(node));
            getTransactionData().setCardBrand(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("Token")) {
            getTransactionData().setTokenRecurrente(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("Tid")) {
            getTransactionData().setTid(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("PuntosCaixa")) {
            getTransactionData().setPuntosCX(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("PaisTarjeta")) {
            getTransactionData().setCardCountry(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("Caducidad")) {
            getTransactionData().setExpiration(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("Pedido")) {
            getTransactionData().setOrder(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("IdentificadorRTS")) {
            getTransactionData().setIdentifierRTS(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("ReciboSoloCliente")) {
            // Boolean.parseBoolean returns true only for "true" ignoring case; null or any other
            // text gives false.
            getTransactionData()
                .setReciboSoloCliente(Boolean.parseBoolean(RedCLSXmlParser.secureGetNodeValue(node)));
          } else if (node.getNodeName().equalsIgnoreCase("Factura")) {
            getTransactionData().setInvoice(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName()
              .equalsIgnoreCase("FechaOperacion")) {
            getTransactionData().setOperationDate(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase(TASA_CAMBIO)) {
            // The DCC flag is set by this and the other currency tags below and is never reset to
            // false within this method.
            getTransactionData().setDCC(true);
            getTransactionData().setTasaDivisa(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("TitularTarjeta")) {
            getTransactionData().setCardHolder(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("Estado")) {
            getTransactionData().setState(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("Resultado")) {
            getTransactionData().setResult(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName()
              .equalsIgnoreCase("CodigoRespuesta")) {
            // The same code fills both the response code and the authorization number.
            getTransactionData().setResponseCode(RedCLSXmlParser.secureGetNodeValue(node));
            getTransactionData().setAutorizationNumber(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("OperacionEMV")) {
            getTransactionData().setEmvOperation(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("ResVerificacion")) {
            getTransactionData().setResVerification(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("ContTrans")) {
            getTransactionData().setContTrans(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("SecTarjeta")) {
            getTransactionData().setSecTarjeta(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("IdApp")) {
            getTransactionData().setIdApp(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("TaxFree")) {
            getTransactionData().setTaxfree(Boolean.parseBoolean(RedCLSXmlParser.secureGetNodeValue(node)));
          } else if (node.getNodeName().equalsIgnoreCase("EtiquetaApp")) {
            getTransactionData().setLabelApp(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("AutenticadoPorPin")) {
            getTransactionData().setPinAuthenticated(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("PanToken")) {
            getTransactionData().setPanToken(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("Pista1")) {
            // Both track tags mark the card as private and arrive hex-encoded, so they are decoded
            // to text before storing.
            getTransactionData().setTarjetaPrivada(true);
            getTransactionData().setPista1(RedCLSiTPVPCUtils
                .hexToString(RedCLSXmlParser.secureGetNodeValue(node)));
          } else if (node.getNodeName().equalsIgnoreCase("Pista2")) {
            getTransactionData().setTarjetaPrivada(true);
            getTransactionData().setPista2(RedCLSiTPVPCUtils
                .hexToString(RedCLSXmlParser.secureGetNodeValue(node)));
          } else if (node.getNodeName().equalsIgnoreCase("TarjetaPrivadaECI")) {
            getTransactionData().setTarjetaPrivada(true);
            getTransactionData().setTipoTarjetaPrivada(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName()
              .equalsIgnoreCase("datosRespuestaECI")) {
            // These nested children are matched ignoring case, like the outer ones, and each
            // overwrites its field.
            NodeList nodeList = node.getChildNodes();
            for (int j = 0; j < nodeList.getLength(); j++) {
              Node secondNode = nodeList.item(j);

              if (secondNode.getNodeName().equalsIgnoreCase("ModoCaptura")) {
                // ModoCaptura, FormaResolucion, TipoTecnologia and TipoAutenticacion go through
                // Integer.parseInt. An empty or non-numeric value throws, reaching the outer catch
                // that sets status 1008, while fields already copied remain.
                getTransactionData()
                    .setModoCaptura(Integer.parseInt(RedCLSXmlParser.secureGetNodeValue(secondNode)));
              } else if (secondNode
                  .getNodeName()
                  .equalsIgnoreCase("FormaResolucion")) {
                getTransactionData().setFormaResolucion(
                    Integer.parseInt(RedCLSXmlParser.secureGetNodeValue(secondNode)));
              } else if (secondNode
                  .getNodeName()
                  .equalsIgnoreCase("CodigoActuacion")) {
                getTransactionData().setCodActuacion(RedCLSXmlParser.secureGetNodeValue(secondNode));
              } else if (secondNode
                  .getNodeName()
                  .equalsIgnoreCase("centroAutorizador")) {
                getTransactionData().setCentroAutorizador(
                    RedCLSXmlParser.secureGetNodeValue(secondNode));
              } else if (secondNode
                  .getNodeName()
                  .equalsIgnoreCase("IdFUC")) {
                getTransactionData().setIdFuc(RedCLSXmlParser.secureGetNodeValue(secondNode));
              } else if (secondNode
                  .getNodeName()
                  .equalsIgnoreCase("CodigoCRA")) {
                getTransactionData().setCRA(RedCLSXmlParser.secureGetNodeValue(secondNode));
              } else if (secondNode
                  .getNodeName()
                  .equalsIgnoreCase("Fallback")) {
                // Fallback becomes true whenever the element has any value at all, whatever its
                // text; if the element is absent, the previous flag is kept.
                getTransactionData().setFallback(
                    RedCLSXmlParser.secureGetNodeValue(secondNode) != null);
              } else if (secondNode
                  .getNodeName()
                  .equalsIgnoreCase("TipoTecnologia")) {
                getTransactionData().setTipoTecnologia(
                    Integer.parseInt(RedCLSXmlParser.secureGetNodeValue(secondNode)));
              } else if (secondNode
                  .getNodeName()
                  .equalsIgnoreCase("ReferenciaOperacion")) {
                getTransactionData().setReferenciaOperacion(
                    RedCLSXmlParser.secureGetNodeValue(secondNode));
              } else if (secondNode
                  .getNodeName()
                  .equalsIgnoreCase("DatosSeguridad")) {
                String securityData = RedCLSXmlParser.secureGetNodeValue(secondNode);
                // Security data arrives as hex and is stored as a byte array.
                getTransactionData().setDatosSeguridad(CifradoUtil.hexToByteArray(securityData));
              } else if (secondNode
                  .getNodeName()
                  .equalsIgnoreCase("DatosPinpad")) {
                getTransactionData().setDatosPinpad(RedCLSXmlParser.secureGetNodeValue(secondNode));
              } else if (secondNode
                  .getNodeName()
                  .equalsIgnoreCase("TipoAutenticacion")) {
                getTransactionData().setTipoAutenticacion(
                    Integer.parseInt(RedCLSXmlParser.secureGetNodeValue(secondNode)));
              } else if (secondNode
                  .getNodeName()
                  .equalsIgnoreCase("MarcaTarjetaContactless")) {
                getTransactionData().setMarcaTarjetaContactless(
                    RedCLSXmlParser.secureGetNodeValue(secondNode));
              } else if (secondNode
                  .getNodeName()
                  .equalsIgnoreCase("ExchangeRate")) {
                // Unlike the other DCC tags, these two go through getDccSelectionData() directly
                // rather than dccSelectionData(), so they need a selection object that already
                // exists.
                getTransactionData().getDccSelectionData().setExchangeRate(RedCLSXmlParser.secureGetNodeValue(secondNode));
              } else if (secondNode
                  .getNodeName()
                  .equalsIgnoreCase("MargenPorcentual")) {
                getTransactionData().getDccSelectionData().setPercentageMarkup(RedCLSXmlParser.secureGetNodeValue(secondNode));
              }
            }
          }
          else if (node.getNodeName().equalsIgnoreCase("operacionAlipay")) {
            // Alipay fields are copied verbatim, with no conversion.
            getTransactionData().setAlipayOperation(RedCLSXmlParser.secureGetNodeValue(node));

          } else if (node.getNodeName().equalsIgnoreCase("alipayTransId")) {
            getTransactionData().setAlipayTransId(RedCLSXmlParser.secureGetNodeValue(node));

          } else if (node.getNodeName().equalsIgnoreCase("responseCodeAlipay")) {
            getTransactionData().setResponseCodeAlipay(RedCLSXmlParser.secureGetNodeValue(node));

          } else if (node.getNodeName().equalsIgnoreCase("responseDescriptionAlipay")) {
            getTransactionData().setResponseDescriptionAlipay(RedCLSXmlParser.secureGetNodeValue(node));

          } else if (node.getNodeName().equalsIgnoreCase("partnerTransId")) {
            getTransactionData().setAlipayPartnerTransId(RedCLSXmlParser.secureGetNodeValue(node));

          } else if (node.getNodeName().equalsIgnoreCase("ARC")) {
            getTransactionData().setArc(RedCLSXmlParser.secureGetNodeValue(node));
          }
          else if (node.getNodeName().equalsIgnoreCase("ImporteOriginal")) {
            dccSelectionData().setOriginalAmount(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("MonedaOriginal")) {
            dccSelectionData().setOriginalCurrency(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("ImporteDivisa")) {
            getTransactionData().setDCC(true);
            getTransactionData().setImporteDivisa(RedCLSXmlParser.secureGetNodeValue(node));
            // The currency change amount is filled only by the first ImporteDivisa, so with
            // repeats the first one wins.
            if (dccSelectionData().getCurrencyChangeAmount() == 0)
              dccSelectionData().setCurrencyChangeAmount(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("TasaDivisaSinComision")) {
            getTransactionData().setDCC(true);
            // The rate without commission is the currency change rate.
            dccSelectionData().setCurrencyRateWithOutCommission(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("CodigoDivisa")) {
            getTransactionData().setDCC(true);
            getTransactionData().setMonedaDivisa(RedCLSXmlParser.secureGetNodeValue(node));
            dccSelectionData().setCurrencyChangeCode(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("DecTasaDivisa")) {
            getTransactionData().setDCC(true);
            dccSelectionData().setDecTasaDivisa(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("Banco")) {
            getTransactionData().setDCC(true);
            dccSelectionData().setBanco(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("DiferencialCambio")) {
            getTransactionData().setDCC(true);
            dccSelectionData().setDiferencialCambio(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("NombreDivisa")) {
            getTransactionData().setDCC(true);
            dccSelectionData().setCurrencyChangeName(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("SimboloDivisa")) {
            getTransactionData().setDCC(true);
            dccSelectionData().setCurrencyChangeSymbol(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("PorcentajeComision") ||
              node.getNodeName().equalsIgnoreCase("PocentajeComision")) {
            // Either spelling is accepted, and the first non-null value wins. A null value still
            // marks DCC but leaves the commission null, so a later tag can fill it.
            if (dccSelectionData().getPercentageCommission() == null) {
              getTransactionData().setDCC(true);
              if (RedCLSXmlParser.secureGetNodeValue(node) != null)
                dccSelectionData().setPercentageCommission(RedCLSXmlParser.secureGetNodeValue(node));
            }
          } else if (node.getNodeName().equalsIgnoreCase("TasaDivisaConComision")) {
            getTransactionData().setDCC(true);
            dccSelectionData().setCurrencyRateWithCommission(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("TasaDivisaSinComision")) {
            getTransactionData().setDCC(true);
            dccSelectionData().setCurrencyRateWithOutCommission(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("NombreEntTermAct")) {
            getTransactionData().setDCC(true);
            dccSelectionData().setNameEntTermAct(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("PorcentajeECB")) {
            getTransactionData().setDCC(true);
            // parseBoolean again, so anything other than "true" gives false.
            dccSelectionData().setPorcentajeECB(Boolean.parseBoolean(RedCLSXmlParser.secureGetNodeValue(node)));
          } else if (node.getNodeName().equalsIgnoreCase("FechaValidezCambio")) {
            getTransactionData().setDCC(true);
            dccSelectionData().setFechaValidezCambio(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("OperContactLess")) {
            // The raw string is passed through here, unlike the device constructor, which passes a
            // boolean.
            getTransactionData().setContactlessOperation(RedCLSXmlParser.secureGetNodeValue(node));
          } else if (node.getNodeName().equalsIgnoreCase("tipoTasaAplicada")) {
            getTransactionData().setRateApplied(RedCLSXmlParser.secureGetNodeValue(node));

          } else if (node.getNodeName().equalsIgnoreCase("Literales")) {
            // Re-queries the whole document by the exact-case name "Literales" and proceeds only
            // when exactly one such element exists. A differently cased name, for example
            // "literales", matches this branch but finds nothing.
            NodeList literalsNodes = responseField.getElementsByTagName("Literales");

            if (literalsNodes.getLength() == 1) {
              NodeList literalsSubChild = literalsNodes.item(0).getChildNodes();
              // Both lists are emptied first, so their content comes only from this reply's
              // literals.
              getTransactionData().getLiterals().clear();
              getTransactionData().getRestLiterals().clear();

              for (int index = 0; index < literalsSubChild.getLength(); index++) {
                Node innerChild = literalsSubChild.item(index);

                // A PIN literal updates the PIN flag and its literal text and is appended to
                // literals, but not to restLiterals.
                if (innerChild.getNodeName().equalsIgnoreCase("AutenticadoPorPin")) {
                  getTransactionData()
                      .setPinAuthenticated(RedCLSXmlParser.secureGetNodeValue(innerChild));
                  getTransactionData().setPinAuthenticatedLiteral(
                      RedCLSXmlParser.secureGetNodeValue(innerChild));
                  getTransactionData().getLiterals().add(
                      RedCLSXmlParser.secureGetNodeValue(innerChild));
                } else if (innerChild.getNodeName().equalsIgnoreCase("DatosDCC")) {
                  NodeList dccData = innerChild.getChildNodes();

                  for (int j = 0; j < dccData.getLength(); j++) {
                    Node dccInnerNode = dccData.item(j);

                    if (dccInnerNode.getNodeName().equalsIgnoreCase("LinCambio")) {
                      getTransactionData().setDCC(true);
                      dccSelectionData().setLiteralLinCambio(RedCLSXmlParser.secureGetNodeValue(dccInnerNode));
                    } else if (dccInnerNode.getNodeName().equalsIgnoreCase("LinLitTrans")) {
                      getTransactionData().setDCC(true);
                      dccSelectionData().setLiteralLinLitTrans(RedCLSXmlParser.secureGetNodeValue(dccInnerNode));
                    } else if (dccInnerNode.getNodeName().equalsIgnoreCase("LinLitComision")) {
                      getTransactionData().setDCC(true);
                      dccSelectionData().setLiteralLinLitComision(RedCLSXmlParser.secureGetNodeValue(dccInnerNode));
                    } else if (dccInnerNode.getNodeName().equalsIgnoreCase("LinLitEntidad")) {
                      getTransactionData().setDCC(true);
                      String entityLiteral = RedCLSXmlParser.secureGetNodeValue(dccInnerNode);
                      // "#N#" markers become line breaks for receipt printing, and a null value
                      // becomes an empty string.
                      dccSelectionData().setLiteralLinLitEntidad((entityLiteral != null) ? entityLiteral.replace("#N#", "\n") : "");
                    } else if (dccInnerNode.getNodeName().equalsIgnoreCase("LinLitInfCambio") ||
                        dccInnerNode.getNodeName().equalsIgnoreCase("LinLitInf")) {
                      getTransactionData().setDCC(true);
                      String infoLiteral = RedCLSXmlParser.secureGetNodeValue(dccInnerNode);
                      dccSelectionData().setLiteralLinLitInfCambio((infoLiteral != null) ? infoLiteral.replace("#N#", "\n") : "");
                    } else if (dccInnerNode.getNodeName().equalsIgnoreCase("LinMarca")) {
                      getTransactionData().setDCC(true);
                      dccSelectionData().setLiteralLinMarca(RedCLSXmlParser.secureGetNodeValue(dccInnerNode));
                    } else if (dccInnerNode.getNodeName().equalsIgnoreCase("LinMarkUp")) {
                      getTransactionData().setDCC(true);
                      dccSelectionData().setLiteralLinMarkUp(RedCLSXmlParser.secureGetNodeValue(dccInnerNode));
                    } else if (dccInnerNode.getNodeName().equalsIgnoreCase("LinLitDivisa")) {
                      getTransactionData().setDCC(true);
                      dccSelectionData().setLiteralLinLitDivisa(RedCLSXmlParser.secureGetNodeValue(dccInnerNode));
                      // The currency literal serves as the symbol only when no SimboloDivisa has
                      // set it yet; a later SimboloDivisa still overwrites it.
                      if (dccSelectionData().getCurrencyChangeSymbol() == null)
                        dccSelectionData().setCurrencyChangeSymbol(dccSelectionData().getLiteralLinLitDivisa());
                    }
                  }
                } else {
                  if (innerChild.getNodeName().equalsIgnoreCase("Literal"))
                  {
                    // Plain literal lines go to both lists in document order.
                    String line = RedCLSXmlParser.secureGetNodeValue(innerChild);
                    getTransactionData().getRestLiterals().add(line);
                    getTransactionData().getLiterals().add(line);
                  }
                  if (innerChild.getNodeName().equalsIgnoreCase(
                      "DescuentoImporte")) {
                    String line = RedCLSXmlParser
                        .secureGetNodeValue(innerChild);
                    // Discount and original amount inside Literales go to the Premia response,
                    // separate from the DCC ImporteOriginal handled directly under the result
                    // element.
                    getTransactionData().getPremiaResponse().setDescuentoImporte(line);
                  }
                  if (innerChild.getNodeName().equalsIgnoreCase(
                      "ImporteOriginal")) {
                    String line = RedCLSXmlParser
                        .secureGetNodeValue(innerChild);
                    getTransactionData().getPremiaResponse().setImporteOriginal(line);
                  }
                  if (innerChild.getNodeName().equalsIgnoreCase(
                      "Premios")) {
                    NodeList premios = innerChild.getChildNodes();
                    // Prize parsing writes into the transaction's current Premia response object.
                    addPremios(premios, getTransactionData().getPremiaResponse());
                  }
                }
              }
            }
          }
        }
      } else {
        // Reached when there is not exactly one result element. Error is tried before
        // ErrorProceso, and only the first element found is read.
        NodeList responseErrorNodes = responseField.getElementsByTagName("Error");
        if (responseErrorNodes.getLength() == 0) {
          responseErrorNodes = responseField.getElementsByTagName("ErrorProceso");
        }

        if (responseErrorNodes.getLength() > 0) {
          String msg = "";
          NodeList nList = responseErrorNodes.item(0).getChildNodes();
          for (int i = 0; i < nList.getLength(); i++) {
            Node node = nList.item(i);
            if (node.getNodeName().equalsIgnoreCase("codigo")) {
              status = RedCLSXmlParser.secureGetNodeValue(node);
              // The code text is also stored as the transaction state, whether or not it is
              // numeric.
              getTransactionData().setState(status);
            } else if (node.getNodeName().equalsIgnoreCase("mensaje")
                || node.getNodeName().equalsIgnoreCase("Descripcion")) {
              msg = RedCLSXmlParser.secureGetNodeValue(node);
            }
          }
          // A non-numeric or empty code leaves the status at the 0 set by the constructor; for
          // example, codigo "123" gives status 123.
          if (RedCLSiTPVPCUtils.isNumeric(status)) {
            setStatus(Integer.parseInt(status));
          }
          // The KO message is always set in this branch, as an empty string when there is no
          // mensaje or Descripcion child.
          setMsgKO(msg);
        }
      }
    } catch (Exception e) {
      // Error generating the object.
      Log.e("RedCLSOpCardResponse", "Exception generating DCC Response");
      // Any exception, including parse, parseInt or a null value, ends up here. Fields already
      // filled are kept, and status 1008 replaces any status set earlier.
      setStatus(1008);
    }
  }

  /**
   * Creates the DCC selection object on first use and returns the stored one afterwards. This
   * requires transactionData to be non-null.
   */
  private RedCLSDccSelectionData dccSelectionData() {
    if (getTransactionData().getDccSelectionData() == null)
      getTransactionData().setDccSelectionData(new RedCLSDccSelectionData());
    return getTransactionData().getDccSelectionData();
  }

  /**
   * Each exact-case Premio child becomes a RedCLSPremio holding its attributes, ids, units and
   * communication lines. The resulting list replaces the response's prizes.
   */
  private void addPremios(NodeList premios, RedCLSPremiaResponse premiosResponse) {
    List<RedCLSPremio> listPremios = new ArrayList<RedCLSPremio>();
    for (int i = 0; i < premios.getLength(); i++) {
      Node premio = premios.item(i);
      RedCLSPremio redCLSPremio = new RedCLSPremio();
      // Only elements named exactly "Premio" add an entry; text nodes and other names are skipped,
      // although an unused object is still created for them.
      if (premio.getNodeName().equals("Premio")) {
        NamedNodeMap premioAttrs = premio.getAttributes();
        int size = premioAttrs.getLength();
        for (int item = 0; item < size; item++) {
          Attr attrNode = (Attr) premioAttrs.item(item);
          String atrrName = attrNode.getNodeName();
          String attrValue = attrNode.getNodeValue();
          // Only the tipo, posicionTicket and orden attributes are copied, as strings; other
          // attributes are ignored.
          if (atrrName.equals("tipo")) {
            redCLSPremio.setTipoPremio(attrValue);
          }
          if (atrrName.equals("posicionTicket")) {
            redCLSPremio.setPosicionTicketPremio(attrValue);
          }
          if (atrrName.equals("orden")) {
            redCLSPremio.setOrdenPremio(attrValue);
          }
        }
        NodeList premioChilds = premio.getChildNodes();
        for (int j = 0; j < premioChilds.getLength(); j++) {
          Node premioChild = premioChilds.item(j);
          if (premioChild.getNodeName().equals("IdPremio")) {
            redCLSPremio.setIdPremio(RedCLSXmlParser.secureGetNodeValue(premioChild));
          }
          if (premioChild.getNodeName().equals("IdPromo")) {
            redCLSPremio.setIdPromo(RedCLSXmlParser.secureGetNodeValue(premioChild));
          }
          if (premioChild.getNodeName().equals("Unidades")) {
            redCLSPremio.setUnidades(RedCLSXmlParser.secureGetNodeValue(premioChild));
          }
          // Each exact-case Linea under Comunicacion becomes a RedCLSPremioLinea appended to the
          // prize's lines, in document order.
          if (premioChild.getNodeName().equals("Comunicacion")) {
            NodeList comunicacionChilds = premioChild.getChildNodes();
            for (int k = 0; k < comunicacionChilds.getLength(); k++) {
              Node lineaChild = comunicacionChilds.item(k);
              if (lineaChild.getNodeName().equals(
                  "Linea")) {
                NamedNodeMap lineaAttrs = lineaChild.getAttributes();
                RedCLSPremioLinea linea = new RedCLSPremioLinea();
                int size2 = lineaAttrs.getLength();
                for (int item = 0; item < size2; item++) {
                  Attr attrNode = (Attr) lineaAttrs.item(item);
                  String atrrName = attrNode.getNodeName();
                  String attrValue = attrNode.getNodeValue();
                  if (atrrName.equals("align")) {
                    linea.setAlignLinea(attrValue);
                  }
                  if (atrrName.equals("tipo")) {
                    linea.setTipoLinea(attrValue);
                  }
                }
                NodeList lineaChilds = lineaChild.getChildNodes();
                // Each line gets its own list. setListaTextos runs after every child with that
                // same list, so the line ends up with all its texto entries. A Linea with no
                // children never has its list set.
                List<RedCLSPremioLineaTexto> listLineas = new ArrayList<RedCLSPremioLineaTexto>();
                for (int y = 0; y < lineaChilds.getLength(); y++) {
                  Node textoNode = lineaChilds.item(y);
                  // texto is matched ignoring case, unlike the other prize tags here.
                  if (textoNode.getNodeName().equalsIgnoreCase("texto")) {
                    RedCLSPremioLineaTexto texto = new RedCLSPremioLineaTexto(RedCLSXmlParser
                        .secureGetNodeValue(textoNode));
                    NamedNodeMap textoAttrs = textoNode.getAttributes();
                    int size3 = textoAttrs.getLength();
                    for (int item = 0; item < size3; item++) {
                      Attr attrNode = (Attr) textoAttrs.item(item);
                      String attrValue = attrNode.getNodeValue();
                      if (attrNode.getNodeName().equals("fmt")) {
                        texto.setFmt(attrValue);
                      }
                      if (attrNode.getNodeName().equals("font")) {
                        texto.setFont(attrValue);
                      }
                    }
                    listLineas.add(texto);
                  }
                  linea.setListaTextos(listLineas);
                }
                redCLSPremio.getLineas().add(linea);
              }
            }
          }
        }
        listPremios.add(redCLSPremio);
      }
    }
    // Replaces the prize list wholesale, so with several Premios elements only the last one's
    // prizes remain. The same response object is then set back on the transaction.
    premiosResponse.setPremios(listPremios);
    getTransactionData().setPremiaResponse(premiosResponse);
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so the contents flags are 0.
    return 0;
  }

  /**
   * Creator.
   */
  public static final Creator<RedCLSOperativeWithCardResponse> CREATOR =
      new Creator<RedCLSOperativeWithCardResponse>() {
        @Override
        public RedCLSOperativeWithCardResponse createFromParcel(Parcel parcel) {
          // Recreates the response through the parcel constructor, which reads the parcel in write
          // order.
          return new RedCLSOperativeWithCardResponse(parcel);
        }

        @Override
        public RedCLSOperativeWithCardResponse[] newArray(int i) {
          // Returns an array filled with nulls, as the Parcelable contract expects.
          return new RedCLSOperativeWithCardResponse[i];
        }
      };

  /**
   * Getter.
   *
   * @return Transaction data response.
   */
  public RedCLSTransactionData getTransactionData() {
    // Can return null for responses built from an exception or from a null device result.
    return transactionData;
  }

  /**
   * Setter.
   *
   * @param transactionData Transaction data response.
   */
  protected void setTransactionData(RedCLSTransactionData transactionData) {
    // Replaces the object that every parse helper writes into, so it should be set before parsing
    // starts.
    this.transactionData = transactionData;
  }

  @Override
  public String toString() {
    // The transaction text appears only when it exists. The status line is always printed, and the
    // KO message only when non-null.
    StringBuilder builder = new StringBuilder();
    if (transactionData != null) {
      builder.append(transactionData.toString());
    }
    builder.append("\n");
    builder.append(" Status: ");
    builder.append(getStatus());
    if (getMsgKO() != null) {
      builder.append("\n");
      builder.append(" msgKO: ");
      builder.append(getMsgKO());
    }
        return builder.toString();
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // Only the transaction data is written, passing the flags through to the nested parcelable.
    parcel.writeParcelable(this.transactionData, i);
  }
}
