/*
 * Sends payment operations to the remote service and turns the replies into typed response
 * objects. sendOperation records the operation type on the request, maps that type to an operation
 * name and URL path, and posts the request XML over HTTPS with the terminal user's session id. It
 * then reads the reply body and builds a response class chosen by the same type. queryTicketCloud
 * instead builds a ticket-query message and sends it through an iTPVPC connection to the
 * ticket-management service. Both methods are static and share no state.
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

class OperationDispatcher {

	// Envia la operacion al controlador y construye la respuesta segun su tipo
	public static RedCLSGenericOperativeResponse sendOperation(Context context,
			RedCLSGenericOperativeData generic, RedCLSGenericOperativeResponse instance,
			int iTipoOperacion) {

		String _Operacion = null;
		String pathPlus = null;

		// The type is recorded on the request data before its XML is generated for sending.
		generic.setType(iTipoOperacion);

		// Some types share an operation name: 3 and 4 both send consultaFecha but to different
		// paths, and 6, 7 and 9 use the same name and path.
		switch (iTipoOperacion) {
		case 0:
			_Operacion = "devolucion";
			pathPlus = "/devolucionTPVPC";
			break;
		case 1:
			_Operacion = "datoEntrada";
			pathPlus = "/realizarOperacion";
			break;
		case 2:
			_Operacion = "consultaTotales";
			pathPlus = "/consultaTotalesDiaTPVPC";
			break;
		case 3:
			_Operacion = "consultaFecha";
			pathPlus = "/consultaFechaTPVPC";
			break;
		case 4:
			_Operacion = "consultaFecha";
			pathPlus = "/consultaFechaTPVVirtual";
			break;
		case 5:
			_Operacion = "consultaId";
			pathPlus = "/consultaId";
			break;
		case 6:
			_Operacion = "consultaImportes";
			pathPlus = "/consultaImportes";
			break;
		case 7:
			_Operacion = "consultaImportes";
			pathPlus = "/consultaImportes";
			break;
		case 8:
			_Operacion = "datoEntrada";
			pathPlus = "/devoTPVV";
			break;
		case 9:
			_Operacion = "consultaImportes";
			pathPlus = "/consultaImportes";
			break;
		default:
			break;
		}

		HttpResponse answer;
		try {
			// Posts to the environment's client-controller URL with the path and operation name
			// chosen above; the session id comes from the user in the request's terminal data.
			answer = RedCLSHttpPetition.sendHttps(context, ClientControllerUrlProvider.getClientControllerUrl(),
					pathPlus, _Operacion, generic.generateXML(context), generic.getTerminalData().getUser().getJsession());
		} catch (RedCLSServerInaccesibleException exServerInaccesible) {
			// Each transport failure returns the caller-supplied response early: 1010 for an
			// unreachable server, 1004 for no connection, and the exception's own code and message
			// for a failed process.
			instance.setStatus(1010);
			instance.setMsgKO("ERROR: servidor inaccesible.");
			return instance;
		}catch (RedCLSNoConnectionException exNoConnection) {
			instance.setStatus(1004);
			instance.setMsgKO("ERROR: No Connection");
			return instance;
		} catch (RedCLSProcesoErroneoException exProcesoErroneo) {
			instance.setStatus(exProcesoErroneo.getErrorCode());
			instance.setMsgKO(exProcesoErroneo.getMsgReturn());
			return instance;
		}

		String _Operacion_dos;
		try {
			// Reading the body can throw; in that case the caller's instance is returned
			// with an error status.
			_Operacion_dos = EntityUtils.toString(answer.getEntity());

			Log.d("Respuesta ssm", "" + _Operacion_dos);

			// The response class follows the request type: 3 and 6 both parse as
			// RedCLSDateQueryResponse, and 1 and 8 both parse as RedCLSVirtualPaymentResponse.
			switch (iTipoOperacion) {
			case 0:
				instance = new RedCLSRefundResponse(_Operacion_dos);
				break;
			case 1:
				instance = new RedCLSVirtualPaymentResponse(_Operacion_dos);
				break;
			case 2:
				instance = new RedCLSTotalsQueryResponse(_Operacion_dos);
				break;
			case 3:
				instance = new RedCLSDateQueryResponse(_Operacion_dos);
				break;
			case 4:
				instance = new RedCLSDateVirtualQueryResponse(_Operacion_dos);
				break;
			case 5:
				instance = new RedCLSRtsQueryResponse(_Operacion_dos);
				break;
			case 6:
				instance = new RedCLSDateQueryResponse(_Operacion_dos);
				break;
			case 7:
				break;
			case 8:
				instance = new RedCLSVirtualPaymentResponse(_Operacion_dos);
				break;
			case 9:
				break;
			default:
				break;
			}

		} catch (ParseException | IOException e) {
			// se devuelve la respuesta recibida como parametro
			instance.setStatus(1010);
			instance.setMsgKO("ERROR: servidor inaccesible.");
		}

		// The result is either a newly parsed response or the caller's instance, which may carry
		// an error status set above.
		return instance;
	}

	/**
	 * Builds the ticket-query message from the RTS id and the terminal's two merchant keys, sends
	 * it to the environment's ticket-management URL, and wraps the reply text.
	 */
	public static RedCLSGenericOperativeResponse queryTicketCloud(Context context,
			RedCLSQueryTicketCloudData instance, RedCLSGenericOperativeResponse messageReturn)  {
		try {
			String datosGeneracion = RedCLSiTPVPCGeneration.msgConsultaBoleta(
					instance.getIdRts(),instance.getTerminalData(),
					instance.getTerminalData().merchantMerchantKey,instance.getTerminalData().merchantKey);
			// The fixed namespace string equals the value EndpointUrls.getNamespaceUrl builds for
			// every environment code.
			RedCLSiTPVPCConection connection = new RedCLSiTPVPCConection(
					EndpointUrls.getTicketManagementUrl(), "http://ws-namespace.payments.example/");
			String sMsgReturn = connection.peticionConsultaBoleta(EndpointUrls.getTicketManagementUrl(),
					datosGeneracion);
			messageReturn = new RedCLSQueryTicketCloudResponse(sMsgReturn);
		}
		catch (RedCLSProcesoErroneoException exProcesoErroneo) {
			// A failed process still yields a new response built from the exception, so neither
			// path returns the messageReturn argument as it was passed in.
			messageReturn = new RedCLSQueryTicketCloudResponse(exProcesoErroneo);
		}


		return messageReturn;
	}
}
