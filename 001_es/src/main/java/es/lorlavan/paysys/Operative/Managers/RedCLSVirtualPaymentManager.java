package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Utils.Log;

/**
 * Clase que define el metodo PAYGOLD para enviar un link a un cliente para que realice un pago.
 *
 */

public class RedCLSVirtualPaymentManager {


	/**
	 * Intercambio de datos necesario para generar un link para que el cliente 
	 * realice una compra.
	 * 
	 *  <ul>
	 * 	Los datos obligatorios son los siguientes: 
	 * 	 	<li>terminalData.
	 * 	 	<li>Datos de comunicación 
	 * 			<ul>
	 * 				<li>El teléfono del cliente.
	 * 				<li>La direccion de correo electronico del cliente.
	 * 				<li>La URL del comercio.
	 * 			</ul>
	 *		<li> Datos de control
     * 			<ul>
     * 				<li>El numero de pedido del comercio
     * 				<li>El importe de la compra
     * 				<li>La descripción de la operativa
     *    		</ul> 
     * 		<li> Datos de moneda
    * 			<ul>
    * 				<li>El código de la moneda.
    * 			</ul>      
	 *</ul>
	 *
	 * @param termConContext
	 * @param termData
	 * @return
	 */
	public static RedCLSVirtualPaymentResponse peticionPaygold(Context termConContext, RedCLSVirtualPaymentData termData){



		// This default response is returned as it is when validation fails, with whatever
		// validateTerminal set on it.
		RedCLSVirtualPaymentResponse paygoldResp = new RedCLSVirtualPaymentResponse();

		//2 VALIDACION DE LOS DATOS DE ENTRADA
		if((!ServiceEndpoints.validateTerminal(termData.getTerminalData(), 1, "100301", paygoldResp))){
			Log.i("RedCLSVirtualPaymentManager", "peticionPaygold: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");

		}
		//3 PETICION
		else{

			Log.i("RedCLSVirtualPaymentManager", "peticionPaygold: La validación de los datos de entrada ha sido correcta.");

			// The customer-data flag is set only on this path, after the request, based on whether
			// a mail or mobile was supplied.
			paygoldResp = (RedCLSVirtualPaymentResponse)OperativeRequestHandler.executeOperation(termConContext, termData, new RedCLSVirtualPaymentResponse(), 1);
			//En caso de que en la operativa se envien datos del cliente (email y mobile).
			if((termData.getCustomerMail()!= null && !termData.getCustomerMail().equals("")) || (termData.getCustomerMobile()!=null && !termData.getCustomerMobile().equals(""))){
				paygoldResp.setCustomerDataAdded(true);
			}
			else{
				paygoldResp.setCustomerDataAdded(false);
			}
			Log.i("RedCLSVirtualPaymentManager", "peticionPaygold: La petición ha finalizado.");
		}
		return paygoldResp;
	}

}
