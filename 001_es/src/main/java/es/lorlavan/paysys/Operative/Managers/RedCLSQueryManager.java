package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;

/**
 * Static entry points for the query requests. Each one validates the terminal first and then runs
 * the operation with the type code its builder expects.
 */
public class RedCLSQueryManager
{
	/**
	 * Launches a query for a range of dates.
	 * 
	 * @param context
	 * 				the Context.
	 * @param queryData
	 * 				the QueryData with the information for the query.
	 * @return
	 * 				the response for the request.
	 */
	public static RedCLSDateQueryResponse peticionConsultaFecha(Context context, RedCLSQueryData queryData)
	{
		RedCLSDateQueryResponse respuesta = new RedCLSDateQueryResponse();
		
		// When validation fails, the fresh response object is returned without any request being
		// sent. validateTerminal is given this response and may record the failure in it.
		if(!ServiceEndpoints.validateTerminal(queryData.getTerminalData(), 2, "100201", respuesta))
		{
			Log.i("RedCLSConsultingManager", "peticionConsultaFecha: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");
		}
		else
		{
			Log.i("RedCLSConsultingManager", "peticionConsultaFecha: La validación de los datos de entrada ha sido correcta");
			
			// The code 3 passed here chooses buildDateQuery in RedCLSQueryData.generateXML. The
			// response type must match the cast.
			respuesta = (RedCLSDateQueryResponse) OperativeRequestHandler.executeOperation(context, queryData, new RedCLSDateQueryResponse(), 3);
			Log.e("RedCLSDateQueryResponse", "" + respuesta.toString());
			
			Log.i("RedCLSConsultingManager", "peticionConsultaFecha: petición ha finalizado");
		}
		
		return respuesta;
	}
	
	/**
	 * Launches a query for a range of dates for a virtual TPV.
	 * 
	 * @param context
	 * 				the Context.
	 * @param queryData
	 * 				the QueryData with the information for the query.
	 * @return
	 * 				the response for the request.
	 */
	public static RedCLSDateVirtualQueryResponse peticionConsultaFechaTPV_Virtual(Context context, RedCLSQueryData queryData)
	{
		RedCLSDateVirtualQueryResponse respuesta = new RedCLSDateVirtualQueryResponse();
		
		// This check passes 1 where the other queries pass 2.
		if(!ServiceEndpoints.validateTerminal(queryData.getTerminalData(), 1, "100201", respuesta))
		{
			Log.i("RedCLSConsultingManager", "peticionConsultaFechaTPV_Virtual: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");
		}
		else
		{
			Log.i("RedCLSConsultingManager", "peticionConsultaFechaTPV_Virtual: La validación de los datos de entrada ha sido correcta");
			
			// The code 4 passed here chooses buildVirtualDateQuery.
			respuesta = (RedCLSDateVirtualQueryResponse)OperativeRequestHandler.executeOperation(context, queryData, new RedCLSDateVirtualQueryResponse(), 4);
			
			Log.i("RedCLSConsultingManager", "peticionConsultaFechaTPV_Virtual: petición ha finalizado");
		}
		
		return respuesta;
	}
	
	/**
	 * Launches a query for a range of amounts.
	 * 
	 * @param context
	 * 				the Context.
	 * @param queryData
	 * 				the QueryData with the information for the query.
	 * @return
	 * 				the response for the request.
	 */
	public static RedCLSDateQueryResponse peticionConsultaRangoImportes(Context context, RedCLSQueryData queryData)
	{
		RedCLSDateQueryResponse respuesta = new RedCLSDateQueryResponse();
		
		if(!ServiceEndpoints.validateTerminal(queryData.getTerminalData(), 2, "100201", respuesta))
		{
			Log.i("RedCLSConsultingManager", "peticionConsultaRts: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");
		}
		else
		{	
			Log.i("RedCLSConsultingManager", "peticionConsultaRts: La validación de los datos de entrada ha sido correcta");
			
			// The code 6 passed here chooses buildAmountRangeQuery. The result is read as a
			// date-query response.
			respuesta = (RedCLSDateQueryResponse)OperativeRequestHandler.executeOperation(context, queryData, new RedCLSDateQueryResponse(), 6);
			
			Log.i("RedCLSConsultingManager", "peticionConsultaRangoImportes: petición ha finalizado");
		}
		
		return respuesta;
	}
	
	/**
	 * Launches the query for a Rts.
	 * 
	 * @param context
	 * 				the Context.
	 * @param queryData
	 * 				the QueryData with the information for the query.
	 * @return
	 * 				the response for the request.
	 */
	public static RedCLSRtsQueryResponse peticionConsultaRts(Context context, RedCLSQueryData queryData)
	{
		RedCLSRtsQueryResponse respuesta = new RedCLSRtsQueryResponse();
		
		if(!ServiceEndpoints.validateTerminal(queryData.getTerminalData(), 2, "100201", respuesta))
		{
			Log.i("RedCLSConsultingManager", "peticionConsultaRts: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");
		}
		else
		{	
			Log.i("RedCLSConsultingManager", "peticionConsultaRts: La validación de los datos de entrada ha sido correcta");
			
			// The code 5 passed here chooses buildRtsQuery.
			respuesta = (RedCLSRtsQueryResponse)OperativeRequestHandler.executeOperation(context, queryData, new RedCLSRtsQueryResponse(), 5);
			
			Log.i("RedCLSConsultingManager", "peticionConsultaRts: petición ha finalizado");
		}
		
		return respuesta;
	}
	
	/**
	 * Launches a query for the totals in a given day.
	 * 
	 * @param context
	 * 				the Context.
	 * @param queryData
	 * 				the QueryData with the information for the query.
	 * @return
	 * 				the response for the query, with the information for the totals.
	 */
	public static RedCLSTotalsQueryResponse peticionConsultaTotalesDia(Context context, RedCLSQueryData queryData)
	{
		RedCLSTotalsQueryResponse respuesta = new RedCLSTotalsQueryResponse();

		if(!ServiceEndpoints.validateTerminal(queryData.getTerminalData(), 2, "100201", respuesta))
		{
			Log.i("RedCLSConsultingManager", "peticionConsultaTotalesDia: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");
		}
		else
		{

			Log.i("RedCLSConsultingManager", "peticionConsultaTotalesDia:La validación de los datos de entrada es correcta");
			
			// The code 2 passed here chooses buildTotalsQuery, the same type the constructors set.
			respuesta = (RedCLSTotalsQueryResponse)OperativeRequestHandler.executeOperation(context, queryData, new RedCLSTotalsQueryResponse(), 2);
			
			Log.i("RedCLSConsultingManager", "peticionConsultaTotalesDia:La petición ha finalizado");
		}
		
		return respuesta;
	}
	
	/**
	 * Launches a ticket query for the transaction specified by a given Rts using an instance of RedCLSQueryTicketCloudData.
	 * 
	 * @param context
	 * 				the Context.
	 * @param queryData
	 * 				the terminal data and the Rts of the transaction.
	 * @return
	 * 				the response for the ticket query.
	 */
	public static RedCLSQueryTicketCloudResponse queryTicket(Context context, RedCLSQueryTicketCloudData queryData)
	{
		RedCLSQueryTicketCloudResponse respuesta;
		
		// No terminal validation runs before this request.
		respuesta = (RedCLSQueryTicketCloudResponse)OperativeRequestHandler.queryTicket(context, queryData, new RedCLSQueryTicketCloudResponse());
					
		Log.i("RedCLSConsultingManager", "peticionConsultaBoletas: petición ha finalizado");
		
		return respuesta;
	}
	
	
	/**
	 * Sends a keep-alive request to keep the user session open.
	 * 
	 * @param context
	 * 				the Context.
	 */
	public static void updateSession(Context context)
	{
		try
		{
			// Lets the handlers below catch exceptions that sendHttps does not declare.
			if (false)
			{
				throw (RedCLSServerInaccesibleException) null;
			}
			if (false)
			{
				throw (RedCLSNoConnectionException) null;
			}
			// Failures are only logged. The caller gets no result and no exception.
			RedCLSHttpPetition.sendHttps(context, SsmEndpoints.getClientControllerUrl(), "/mantenerSesion" , "mantenerSesion", "", "");
		}
		catch (RedCLSServerInaccesibleException e)
		{
			Log.e("RedCLSConsultingManager", "ERROR, Inaccesible server: 1010", e);
		}
		catch (RedCLSNoConnectionException e)
		{
			Log.e("RedCLSConsultingManager", "ERROR, No Connection: 1004", e);
		}
	}
}
