/*
 * Sends terminal operations to remote services and turns their replies into typed response
 * objects. queryTicket builds a ticket-query XML from the terminal's keys, posts it to the ticket
 * service for the configured environment, and wraps either the reply or a process error in a
 * query-ticket response. executeOperation maps an integer operation type to a path and action,
 * posts the data's XML over HTTPS with the user's session, and picks the parser class for that
 * same type. Transport failures are written into the caller's response instead of being thrown.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

class OperativeRequestHandler {

	/**
	 * Consulta de un ticket mediante el servicio de gestión de boletas (web service).
	 */
	public static RedCLSGenericOperativeResponse queryTicket (
			Context context, 
			RedCLSQueryTicketCloudData queryTicketCloudData, 
			RedCLSGenericOperativeResponse response) {

		RedCLSGenericOperativeResponse genericOperativeResponse = null;

		try {
			
			// The request XML needs the ticket id plus both merchant keys, all read from the same
			// terminal data, so that terminal data must be non-null.
			String xmlConsulta = RedCLSiTPVPCGeneration.msgConsultaBoleta (
					queryTicketCloudData.getIdRts(), 
					queryTicketCloudData.getTerminalData(), 
					queryTicketCloudData.getTerminalData().merchantMerchantKey, 
					queryTicketCloudData.getTerminalData().merchantKey);

			// The connection gets the ticket service URL and a fixed namespace, and the same URL
			// is passed again to the request call.
			RedCLSiTPVPCConection iTPVPC_Conection = new RedCLSiTPVPCConection(ServiceEndpoints.getTicketServiceUrl(), "http://webservices.pos.example/");

			String stringXmlRespuesta = iTPVPC_Conection.peticionConsultaBoleta(ServiceEndpoints.getTicketServiceUrl(), xmlConsulta);

			genericOperativeResponse = new RedCLSQueryTicketCloudResponse(stringXmlRespuesta);

		} catch (RedCLSProcesoErroneoException exception) {
			// A process error becomes an error response instead of reaching the caller.
			genericOperativeResponse = new RedCLSQueryTicketCloudResponse(exception);
		}

		return genericOperativeResponse;
	}

	/**
	 * Método genérico que realiza la petición al SSM de la operativa indicada.
	 */
	public static RedCLSGenericOperativeResponse executeOperation(
			Context context, 
			RedCLSGenericOperativeData data, 
			RedCLSGenericOperativeResponse response, 
			int datatype) {
		
		String aux = null;
		String action = null;
		String bodyResponseString;
		HttpResponse bodyHttpResponse = null;

		// Datos del servicio
		data.setType(datatype);
		// Maps each operation type to the path and action sent with the request. Types 6, 7 and 9
		// share consultaImportes, and types 1, 8 and 10 all use the datoEntrada action. For
		// example, datatype 3 gives the path /consultaFechaTPVPC and the action consultaFecha.
		switch (datatype) {
		// consultaFechaTPVVirtual
		case 4:
			aux = "/consultaFechaTPVVirtual";
			action = "consultaFecha";
			break;
		// consultaFechaTPVPC
		case 3:
			aux = "/consultaFechaTPVPC";
			action = "consultaFecha";
			break;
		// devoTPVV
		case 8:
			aux = "/devoTPVV";
			action = "datoEntrada";
			break;
		// devolucionTPVPC
		case 0:
			aux = "/devolucionTPVPC";
			action = "devolucion";
			break;
		// consultaId
		case 5:
			aux = "/consultaId";
			action = "consultaId";
			break;
		// consultaImportes
		case 6:
		case 7:
		case 9:
			aux = "/consultaImportes";
			action = "consultaImportes";
			break;
		// consultaTotalesDiaTPVPC
		case 2:
			aux = "/consultaTotalesDiaTPVPC";
			action = "consultaTotales";
			break;
		// Pago Virtual
		case 1:
			aux = "/realizarOperacion";
			action = "datoEntrada";
			break;
		// Pago Alipay
		case 10:
			aux = "/operacionAlipay";
			action = "datoEntrada";
			break;
		}

		// Conexión
		try {			
						
			// The XML is generated with the context at send time, and the session id comes from
			// the terminal's user, so the terminal data and the user must both be present.
			bodyHttpResponse = RedCLSHttpPetition.sendHttps (
					context, 
					SsmEndpoints.getClientControllerUrl(), 
					aux, 
					action, 
					data.generateXML(context), 
					data.getTerminalData().getUser().getJsession());

		} catch (RedCLSServerInaccesibleException exception) {
			
			// Each transport failure sets a status on the caller's response: 1010 when the server
			// is unreachable, 1004 when there is no connection, or the exception's own code and
			// message otherwise. The response is then returned without reading a body.
			response.setStatus(1010);
			response.setMsgKO("ERROR: servidor inaccesible.");
			
			return response;
		
		} catch (RedCLSNoConnectionException exception) {
			
			response.setStatus(1004);
			response.setMsgKO("ERROR: No Connection");
			
			return response;
			
		} catch (RedCLSProcesoErroneoException exception) {
			
			response.setStatus(exception.getErrorCode());
			response.setMsgKO(exception.getMsgReturn());

			return response;
			
		}
							
		// Respuesta
		try {

			// If reading the body throws ParseException or IOException, the caller's response is
			// returned with an error status and message.
			bodyResponseString = EntityUtils.toString(bodyHttpResponse.getEntity());
            // The raw reply is logged at debug level before it is parsed.
            Log.d("Respuesta ssm","" + bodyResponseString);
			
			// Generacion del objeto respuesta y retorno del parametro recogido
			switch (datatype) {
			// realizarOperacion
			case 1:
				// The parser class follows the datatype and replaces the caller's object. Type 6
				// is parsed as a date query. Types 7 and 9 match no case, so the caller's response
				// comes back unchanged.
				response = new RedCLSVirtualPaymentResponse(bodyResponseString);
				break;
			// consultaFecha
			case 4:
				response = new RedCLSDateVirtualQueryResponse(bodyResponseString);
				break;
			case 3:
			case 6:
				response = new RedCLSDateQueryResponse(bodyResponseString);
				break;
			// consultaId
			case 5:
				response = new RedCLSRtsQueryResponse(bodyResponseString);
				break;
			// consultaTotalesDia
			case 2:
				response = new RedCLSTotalsQueryResponse(bodyResponseString);
				break;
			// Devolucion UnicaRTS
			case 0:
				response = new RedCLSRefundResponse(bodyResponseString);
				break;
			// devoTPVV
			case 8:
				response = new RedCLSVirtualPaymentResponse(bodyResponseString);
				break;
			// operacionAlipay
			case 10:
				response = new RedCLSOperativeWithCardResponse(bodyResponseString);
				break;
			}

		} catch (ParseException | IOException aux1) {
			// A failure while reading the body reuses status 1010 and sets it on the caller's
			// response, because no parsed object was built.
			response.setStatus(1010);
			response.setMsgKO("ERROR: servidor inaccesible.");
		}

		return response;

	}

}
