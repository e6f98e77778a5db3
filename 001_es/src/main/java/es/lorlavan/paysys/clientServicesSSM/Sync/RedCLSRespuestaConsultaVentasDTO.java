/*
 * Turns a sales-query reply read from a socket buffer into this response object. Failures come
 * back as a returned BackupException and are never thrown. setupFromServerResponse decodes the
 * bytes to text and rejects an empty buffer or a 404 page. It then rewrites some characters,
 * parses the JSON and checks the reply code inside the "mensaje" object. After that it fills the
 * paging counters and builds one Ventas, with its DataProductoVenta list, for each sale entry. A
 * null return only means no exception was raised, because a reply lacking "ventas" is marked
 * failed through respCode and a null list alone.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProductoVenta;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.Ventas;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one page of a sales query: the reply code and text, the paging counters and the parsed
 * sales; setupFromServerResponse overwrites these fields, and the setters let callers build the
 * same state by hand.
 */
public class RedCLSRespuestaConsultaVentasDTO extends BackupGenericLibraryResponse {
   private static final String TAG = "RedCLSRespuestaConsultaVentasDTO";
   /**
    * Reply code read from "mensaje"; 0 lets parsing go on, any other value ends it with a
    * BackupException, and a reply without "ventas" sets it to the indeterminate error code.
    */
   private int respCode;
   private String respDesc;
   /**
    * Paging counters parsed from "mensaje"; each falls back to 0 when its key is absent, so values
    * from an earlier parse of the same object never linger.
    */
   private int totalPaginas;
   private int paginaActual;
   private int numElem;
   /**
    * Parsed sales in reply order; it becomes null when a parsed reply has no "ventas" key, so
    * readers must not assume a list.
    */
   private List<Ventas> ventas;

   /**
    * Starts with code 0, empty text, zero counters and an empty list, so getVentas returns a list
    * until a parse or setter changes it.
    */
   public RedCLSRespuestaConsultaVentasDTO() {
      this.respCode = 0;
      this.respDesc = "";
      this.totalPaginas = 0;
      this.paginaActual = 0;
      this.numElem = 0;
      this.ventas = new ArrayList();
   }

   /**
    * Keeps the given list reference as it is; a later parse that finds "ventas" swaps in a new
    * list instead of adding to this one.
    */
   public RedCLSRespuestaConsultaVentasDTO(int resCode, String respDesc, int totalPages, int paginaActual, int numeElem, List<Ventas> ventas) {
      this.respCode = resCode;
      this.respDesc = respDesc;
      this.totalPaginas = totalPages;
      this.paginaActual = paginaActual;
      this.numElem = numeElem;
      this.ventas = ventas;
   }

   public int getNumElem() {
      return this.numElem;
   }

   public int getPaginaActual() {
      return this.paginaActual;
   }

   public int getRespCode() {
      return this.respCode;
   }

   public String getRespDesc() {
      return this.respDesc;
   }

   public int getTotalPaginas() {
      return this.totalPaginas;
   }

   /**
    * Returns the live field, not a copy, and it may be null after a reply that lacked "ventas".
    */
   public List<Ventas> getVentas() {
      return this.ventas;
   }

   public void setNumElem(int numElem) {
      this.numElem = numElem;
   }

   public void setPaginaActual(int paginaActual) {
      this.paginaActual = paginaActual;
   }

   public void setRespCode(int respCode) {
      this.respCode = respCode;
   }

   public void setRespDesc(String respDesc) {
      this.respDesc = respDesc;
   }

   public void setTotalPaginas(int totalPaginas) {
      this.totalPaginas = totalPaginas;
   }

   public void setVentas(List<Ventas> ventas) {
      this.ventas = ventas;
   }

   /**
    * Fills this object from a raw reply and returns null when no error was raised, or a
    * BackupException carrying a message and code; fields set before an error is found stay set.
    */
   public BackupException setupFromServerResponse(ByteBuffer socketIn) {
      Log.i("RedCLSRespuestaConsultaVentasDTO", "setupFromServerResponse::begin");
      BackupException backupException = null;
      // hasArray is false for direct or read-only buffers, so such buffers take the same "empty
      // reply" path as null.
      if (socketIn != null && socketIn.hasArray()) {
         String srespuesta;
         try {
            // Decoding a duplicate leaves socketIn's own position untouched, so the fallback below
            // can still read the same bytes from the start; a decoder from newDecoder reports
            // malformed input as an exception instead of replacing it.
            srespuesta = Charset.forName("UTF-8").newDecoder().decode(socketIn.duplicate()).toString();
         } catch (CharacterCodingException utfError) {
            Log.i("RedCLSRespuestaConsultaVentasDTO", utfError.getMessage());

            try {
               // Decodes the original buffer, which moves its position to its limit; every byte
               // value has an ISO-8859-1 character, so this is the fallback for replies that are
               // not valid UTF-8.
               srespuesta = Charset.forName("ISO-8859-1").newDecoder().decode(socketIn).toString();
            } catch (CharacterCodingException latinError) {
               Log.i("RedCLSRespuestaConsultaVentasDTO", latinError.getMessage());
               backupException = new BackupException(latinError.getMessage(), 1008);
               return backupException;
            }
         }

         // Checked on the raw text before any JSON parsing, so an error page yields code 1008
         // rather than a JSON syntax error.
         if (srespuesta.contains("Error 404")) {
            backupException = new BackupException("Error 404 en respuesta del servidor", 1008);
            return backupException;
         } else {
            // Three text replacements run one after another, each on the output of the previous
            // one, to adjust the reply before it is parsed as JSON.
            byte[] bytesChar = new byte[]{34};
            srespuesta = srespuesta.replace(new String(new byte[]{}), new String(bytesChar));
            bytesChar = new byte[]{123};
            srespuesta = srespuesta.replace(new String(new byte[]{34, 123}), new String(bytesChar));
            bytesChar = new byte[]{125};
            srespuesta = srespuesta.replace(new String(new byte[]{}), new String(bytesChar));
            Log.i("RedCLSRespuestaConsultaVentasDTO", "srespuestaAux=[[" + srespuesta + "]]");

            JSONObject json;
            try {
               // Any JSON syntax error ends parsing with the parser's message and the
               // indeterminate error code.
               json = new JSONObject(srespuesta);
            } catch (JSONException e) {
               backupException = new BackupException(e.getMessage(), BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
               return backupException;
            }

            // With an empty "firma" value, "mensaje" and its "respCode" are mandatory and a
            // nonzero code returns at once; with any other "firma", the similar checks below are
            // laxer about a missing "respCode".
            if (srespuesta.contains("\"firma\":\"\"")) {
               if (!json.has("mensaje")) {
                  backupException = new BackupException("Error en la respuesta del servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                  return backupException;
               }

               JSONObject jsonMensaje = RedCLSJSONParser.getJsonObject(json, "mensaje");
               if (!jsonMensaje.has("respCode")) {
                  backupException = new BackupException("Error en la respuesta del servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                  return backupException;
               }

               int errCode = RedCLSJSONParser.getJsonInt(jsonMensaje, "respCode");
               if (errCode != 0) {
                  // A nonzero code is first looked up in BackupErrorType; an empty description
                  // means no entry there, so the message comes from RedCLSErrorCodes instead, and
                  // the server's code is kept in both cases.
                  String resDescripB = BackupErrorType.getDescription(errCode);
                  if (resDescripB.isEmpty()) {
                     RedCLSProcesoErroneoException ex = RedCLSErrorCodes.getExceptionFromCode(errCode, "Error en la respuesta del servidor");
                     String msgEx = ex.getMsgReturn();
                     backupException = new BackupException(msgEx, errCode);
                     return backupException;
                  }

                  backupException = new BackupException(resDescripB, errCode);
                  return backupException;
               }
            }

            // A missing "mensaje" on this path sets the error but does not return here; control
            // reaches the final return with no field changed.
            if (!json.has("mensaje")) {
               backupException = new BackupException("Error en la respuesta del servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            } else {
               JSONObject jsonMensaje = RedCLSJSONParser.getJsonObject(json, "mensaje");
               // Stored before the code is checked, so on a failing reply the server's description
               // stays in this object even though a BackupException is returned.
               if (jsonMensaje.has("respDesc")) {
                  this.respDesc = RedCLSJSONParser.getJsonString(jsonMensaje, "respDesc");
               }

               // With no "respCode" key the previous value stays (0 after the default constructor)
               // and parsing continues as a success.
               if (jsonMensaje.has("respCode")) {
                  this.respCode = RedCLSJSONParser.getJsonInt(jsonMensaje, "respCode");
                  if (this.respCode != 0) {
                     // Same two-step description lookup as in the "firma" block above, but here
                     // the code is also stored in respCode before returning.
                     String resDescripB = BackupErrorType.getDescription(this.respCode);
                     if (resDescripB.isEmpty()) {
                        RedCLSProcesoErroneoException ex = RedCLSErrorCodes.getExceptionFromCode(this.respCode, "Error en la respuesta del servidor");
                        String msgEx = ex.getMsgReturn();
                        backupException = new BackupException(msgEx, this.respCode);
                        return backupException;
                     }

                     backupException = new BackupException(resDescripB, this.respCode);
                     return backupException;
                  }
               }

               RedCLSJSONParser.getJsonString(json, "firma");

               // Each counter is reset to 0 when its key is missing, so a reused object does not
               // report paging from an earlier reply.
               if (jsonMensaje.has("numElem")) {
                  this.numElem = RedCLSJSONParser.getJsonInt(jsonMensaje, "numElem");
               } else {
                  this.numElem = 0;
               }

               if (jsonMensaje.has("paginaActual")) {
                  this.paginaActual = RedCLSJSONParser.getJsonInt(jsonMensaje, "paginaActual");
               } else {
                  this.paginaActual = 0;
               }

               if (jsonMensaje.has("totalPaginas")) {
                  this.totalPaginas = RedCLSJSONParser.getJsonInt(jsonMensaje, "totalPaginas");
               } else {
                  this.totalPaginas = 0;
               }

               if (jsonMensaje.has("ventas")) {
                  // A fresh list is created on every parse, and any earlier list, including one
                  // passed to the constructor, is dropped rather than cleared.
                  this.ventas = null;
                  this.ventas = new ArrayList();
                  JSONArray ventasJson = RedCLSJSONParser.getJsonArray(jsonMensaje, "ventas");
                  // A null or empty array leaves an empty list, which differs from the null list
                  // set when the "ventas" key is missing.
                  if (ventasJson != null && ventasJson.length() > 0) {
                     int sizeArray = ventasJson.length();

                     for(int itr = 0; itr < sizeArray; ++itr) {
                        JSONObject ventaJSON = null;

                        // An element that is not a JSON object leaves ventaJSON null and is
                        // skipped silently, so one bad entry does not abort the page.
                        try {
                           ventaJSON = ventasJson.getJSONObject(itr);
                        } catch (JSONException e) {
                        }

                        if (ventaJSON != null) {
                           Ventas ventaAux = new Ventas();
                           // Every sale built from the reply gets 0 in both flagLogica and daoid.
                           ventaAux.flagLogica = 0;
                           ventaAux.daoid = 0;
                           if (ventaJSON.has("descuento")) {
                              // A present but non-numeric value is caught and stored as 0.0, as is
                              // a missing key, so a bad amount and an absent one cannot be told
                              // apart later.
                              Double descuentoDouble = 0.0;

                              try {
                                 descuentoDouble = ventaJSON.getDouble("descuento");
                              } catch (JSONException e) {
                                 descuentoDouble = 0.0;
                              }

                              ventaAux.setDescuento(descuentoDouble);
                           } else {
                              ventaAux.setDescuento(0.0);
                           }

                           if (ventaJSON.has("ipOperacion")) {
                              // Whitespace around the address is trimmed before it is stored.
                              String sipOperacion = RedCLSJSONParser.getJsonString(ventaJSON, "ipOperacion").trim();
                              ventaAux.setIpOperacion(sipOperacion);
                           } else {
                              ventaAux.setIpOperacion("");
                           }

                           // This holder is reused for longitude and all four amounts below; each
                           // use resets it to 0.0 before the read.
                           Double latitudDouble;
                           if (ventaJSON.has("latitud")) {
                              latitudDouble = 0.0;

                              try {
                                 latitudDouble = ventaJSON.getDouble("latitud");
                              } catch (JSONException e) {
                                 latitudDouble = 0.0;
                              }

                              ventaAux.setLatitud(latitudDouble);
                           } else {
                              ventaAux.setLatitud(0.0);
                           }

                           if (ventaJSON.has("longitud")) {
                              latitudDouble = 0.0;

                              try {
                                 latitudDouble = ventaJSON.getDouble("longitud");
                              } catch (JSONException e) {
                                 latitudDouble = 0.0;
                              }

                              ventaAux.setLongitud(latitudDouble);
                           } else {
                              ventaAux.setLongitud(0.0);
                           }

                           String estado;
                           if (ventaJSON.has("estado")) {
                              estado = RedCLSJSONParser.getJsonString(ventaJSON, "estado");
                              // An empty value and a missing key both give an empty estado.
                              if (estado.isEmpty()) {
                                 ventaAux.setEstado("");
                              } else {
                                 ventaAux.setEstado(estado);
                              }
                           } else {
                              ventaAux.setEstado("");
                           }

                           Long fechaLong;
                           // Read as milliseconds since the epoch, and the same value feeds both
                           // the Timestamp and the Date; for example 86400000 gives one day after
                           // the epoch, while a missing or non-numeric value gives the epoch
                           // itself.
                           if (ventaJSON.has("fechaVenta")) {
                              fechaLong = 0L;

                              try {
                                 fechaLong = ventaJSON.getLong("fechaVenta");
                              } catch (JSONException e) {
                                 fechaLong = 0L;
                              }

                              ventaAux.setFechaVenta(new Timestamp(fechaLong));
                              ventaAux.dateFechaVenta = new Date(fechaLong);
                           } else {
                              fechaLong = 0L;
                              ventaAux.setFechaVenta(new Timestamp(fechaLong));
                              ventaAux.dateFechaVenta = new Date(fechaLong);
                           }

                           if (ventaJSON.has("")) {
                              estado = RedCLSJSONParser.getJsonString(ventaJSON, "").trim();
                              ventaAux.setFuc(estado);
                           } else {
                              ventaAux.setFuc("");
                           }

                           int tIdVenta;
                           if (ventaJSON.has("idVenta")) {
                              tIdVenta = RedCLSJSONParser.getJsonInt(ventaJSON, "idVenta");
                              // Each parsed sale id is logged as it is read.
                              Log.i("RedCLSRespuestaConsultaVentasDTO", "idVenta=" + tIdVenta);
                              ventaAux.setIdVenta(tIdVenta);
                           } else {
                              ventaAux.setIdVenta(0);
                           }

                           if (ventaJSON.has("importe_final")) {
                              latitudDouble = 0.0;

                              try {
                                 latitudDouble = ventaJSON.getDouble("importe_final");
                              } catch (JSONException e) {
                                 latitudDouble = 0.0;
                              }

                              ventaAux.setImporte_final(latitudDouble);
                           } else {
                              ventaAux.setImporte_final(0.0);
                           }

                           if (ventaJSON.has("importe_inicial")) {
                              latitudDouble = 0.0;

                              try {
                                 latitudDouble = ventaJSON.getDouble("importe_inicial");
                              } catch (JSONException e) {
                                 latitudDouble = 0.0;
                              }

                              ventaAux.setImporte_inicial(latitudDouble);
                           } else {
                              ventaAux.setImporte_inicial(0.0);
                           }

                           if (ventaJSON.has("importe_propina")) {
                              latitudDouble = 0.0;

                              try {
                                 latitudDouble = ventaJSON.getDouble("importe_propina");
                              } catch (JSONException e) {
                                 latitudDouble = 0.0;
                              }

                              ventaAux.setImporte_propina(latitudDouble);
                           } else {
                              ventaAux.setImporte_propina(0.0);
                           }

                           if (ventaJSON.has("importe_sinIva")) {
                              latitudDouble = 0.0;

                              try {
                                 latitudDouble = ventaJSON.getDouble("importe_sinIva");
                              } catch (JSONException e) {
                                 latitudDouble = 0.0;
                              }

                              ventaAux.setImporte_sinIva(latitudDouble);
                           } else {
                              ventaAux.setImporte_sinIva(0.0);
                           }

                           // tIdVenta is reused as the integer holder for moneda, terminal and
                           // tipo; a missing moneda defaults to 978, while a present value is
                           // taken as it is.
                           if (ventaJSON.has("moneda")) {
                              tIdVenta = RedCLSJSONParser.getJsonInt(ventaJSON, "moneda");
                              ventaAux.setMoneda(tIdVenta);
                           } else {
                              ventaAux.setMoneda(978);
                           }

                           if (ventaJSON.has("order")) {
                              estado = RedCLSJSONParser.getJsonString(ventaJSON, "order");
                              ventaAux.setOrder(estado);
                           } else {
                              ventaAux.setOrder("");
                           }

                           // An empty value and a missing key both give "9", so sistema_procesa is
                           // never empty after parsing.
                           if (ventaJSON.has("sistema_procesa")) {
                              estado = RedCLSJSONParser.getJsonString(ventaJSON, "sistema_procesa");
                              if (estado.isEmpty()) {
                                 ventaAux.setSistema_procesa("9");
                              } else {
                                 ventaAux.setSistema_procesa(estado);
                              }
                           } else {
                              ventaAux.setSistema_procesa("9");
                           }

                           if (ventaJSON.has("terminal")) {
                              tIdVenta = RedCLSJSONParser.getJsonInt(ventaJSON, "terminal");
                              ventaAux.setTerminal(tIdVenta);
                           } else {
                              ventaAux.setTerminal(0);
                           }

                           if (ventaJSON.has("tipo")) {
                              tIdVenta = RedCLSJSONParser.getJsonInt(ventaJSON, "tipo");
                              ventaAux.setTipo(tIdVenta);
                           } else {
                              ventaAux.setTipo(0);
                           }

                           // The product list and its serialized text are built side by side, so
                           // both hold the same products in the same order.
                           List<DataProductoVenta> serialProductos = new ArrayList();
                           StringBuilder bfSerialProd = new StringBuilder("");
                           if (ventaJSON.has("productos")) {
                              JSONArray productosJson = RedCLSJSONParser.getJsonArray(ventaJSON, "productos");
                              if (productosJson != null && productosJson.length() > 0) {
                                 int sizeArr = productosJson.length();

                                 for(int itr2 = 0; itr2 < sizeArr; ++itr2) {
                                    JSONObject prodJSON = null;

                                    try {
                                       // A product entry that is not a JSON object is skipped, as
                                       // with sale entries above.
                                       prodJSON = productosJson.getJSONObject(itr2);
                                    } catch (JSONException e) {
                                    }

                                    if (prodJSON != null) {
                                       DataProductoVenta prodt = new DataProductoVenta();
                                       int intAux;
                                       if (prodJSON.has("idProducto")) {
                                          intAux = RedCLSJSONParser.getJsonInt(prodJSON, "idProducto");
                                          prodt.setIdProducto(intAux);
                                       } else {
                                          prodt.setIdProducto(0);
                                       }

                                       if (prodJSON.has("tipoMedida")) {
                                          intAux = RedCLSJSONParser.getJsonInt(prodJSON, "tipoMedida");
                                          prodt.setTipoMedida(intAux);
                                       } else {
                                          prodt.setTipoMedida(0);
                                       }

                                       Double auxDoble;
                                       // Unit price and quantity follow the same rule as the sale
                                       // amounts: missing or non-numeric becomes 0.0.
                                       if (prodJSON.has("importeUnidad")) {
                                          auxDoble = 0.0;

                                          try {
                                             auxDoble = prodJSON.getDouble("importeUnidad");
                                          } catch (JSONException e) {
                                             auxDoble = 0.0;
                                          }

                                          prodt.setImporteUnidad(auxDoble);
                                       } else {
                                          prodt.setImporteUnidad(0.0);
                                       }

                                       if (prodJSON.has("unidades")) {
                                          auxDoble = 0.0;

                                          try {
                                             auxDoble = prodJSON.getDouble("unidades");
                                          } catch (JSONException e) {
                                             auxDoble = 0.0;
                                          }

                                          prodt.setUnidades(auxDoble);
                                       } else {
                                          prodt.setUnidades(0.0);
                                       }

                                       serialProductos.add(prodt);
                                       // Each product's serializar() output is appended with no
                                       // separator, so the final text is the plain concatenation
                                       // in array order.
                                       bfSerialProd.append(prodt.serializar());
                                    }
                                 }
                              }
                           }

                           // Set even when there are no products, giving an empty string and an
                           // empty list rather than nulls.
                           ventaAux.serialProductosventa = bfSerialProd.toString();
                           ventaAux.setProductos(serialProductos);
                           this.ventas.add(ventaAux);
                        }
                     }
                  }
               } else {
                  // A "mensaje" without "ventas" is recorded as failed only in respCode, respDesc
                  // and a null list; backupException stays null, so the method still returns null.
                  this.respCode = BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode();
                  this.setRespDesc("Error en la respuesta del servidor");
                  this.ventas = null;
               }
            }

            // Null here means success, a reply without "ventas", or carries the exception for a
            // missing "mensaje".
            return backupException;
         }
      } else {
         // Reached for a null buffer or one without a backing array, reported with code 1008.
         backupException = new BackupException("Respuesta vacía desde servidor", 1008);
         return backupException;
      }
   }
}
