/*
 * Builds the text receipt for a payment gateway transaction response as 42-column lines joined by
 * newlines, with ## markers around bold and double-size parts. generarComprobante reads the
 * injected printer configuration once, then appends the header, amount block, card and operation
 * data, and the copy-specific footer through the private helpers. Multi-line texts from the
 * response use #N# as a separator and are wrapped and centred by FormatearLineas. A response
 * flagged as DCC gets a longer amount block showing both amounts plus the entity texts, and its
 * operation literals move into that block.
 */
package icg.telecomanda.tefs.servired;

import com.google.inject.Inject;

import icg.gateway.entities.Currency;
import icg.gateway.entities.TransactionResponse;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.messages.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TefServired {

	@Inject	private TelecomandaConfig configTelecomanda;
	
	/**
	 * Line width used for centring, right-justifying, wrapping chunks in FormatearLineas and the
	 * signature dot line.
	 */
	private int anchoImpresion = 42;
	private int anchoImpresionDoble = 20;
	
	/**
	 * Adds one space on each side per pass until the width is reached. An odd gap overshoots by
	 * one, and substring(0, width) then keeps the first width chars. At 42, "ABC" reaches 43 and
	 * is trimmed to 42, while "AB" ends at exactly 42.
	 */
	private String CentrarLineaVerificarDoble(String Leyenda, boolean doble)
	{	
		int anchoLinea = (doble)? anchoImpresionDoble : anchoImpresion; 
		
		while(Leyenda.length() < anchoLinea)
		{
			Leyenda = " " + Leyenda + " ";

		}

		//Truncar si sobrepasa el ancho de línea
		if(Leyenda.length() > anchoLinea)
			Leyenda = Leyenda.substring(0, anchoLinea);
		
		return Leyenda;
	}
	
	private String CentrarLinea(String Leyenda)
	{
		return CentrarLineaVerificarDoble(Leyenda,false);
	}
	
	
	/**
	 * Left-pads the right-hand text so the left part of anchoIzda chars plus this text fills
	 * anchoImpresion. For example, "Terminal:7" (10) with "Pedido:55" (9) gets 23 leading spaces.
	 */
	private String JustificarDerecha(int anchoIzda, String LeyendaDerIner)
	{	
		while( LeyendaDerIner.length() + anchoIzda < anchoImpresion)	
		{
			LeyendaDerIner = " " + LeyendaDerIner;	
		}	
		
		//Truncar si sobrepasa el ancho de impresión
		if(LeyendaDerIner.length() + anchoIzda > anchoImpresion)
			LeyendaDerIner = LeyendaDerIner.substring(1, Math.min(anchoImpresion, LeyendaDerIner.length()));
		
		return LeyendaDerIner;
	}

	/**
	 * Cuts str into consecutive pieces of len chars, the last one possibly shorter: 90 chars at 42
	 * gives 42, 42 and 6. A null or empty string yields an empty array, so nothing prints for it.
	 * len must be positive for the loop to advance.
	 */
	private static String[] splitByLength(String str,int len) {
	    if (str == null) str = "";
	    List<String> parts = new ArrayList<String>();
	    for (int i=0; i < str.length(); i+=len) {
	        parts.add(str.substring(i,Math.min(i+len, str.length())));
	    }
	    return parts.toArray(new String[parts.size()]);
	}
	
	/**
	 * Treats #N# as a line break, wraps each piece into 42-char chunks, and centres each chunk
	 * followed by a newline. String.split drops trailing empty pieces, so a trailing #N# adds no
	 * blank line.
	 */
	private String FormatearLineas(String importe)
	{
		String texto = "";
		
		String[] arrayImporte = importe.split("#N#");
		
		for (String strLinea : arrayImporte) 
		{
			for(String s : splitByLength(strLinea,anchoImpresion)) 
			{
				texto += CentrarLinea(s) + SaltoLinea();
			}		
		}
		
		return texto;
	}
	
	/* --------------------------------------------------------------------
	 * 
	 * Función que genera el ticket de la respuesta de la transacción 
	 * Transformando la respuesta recibida a través del parámetro response
	 * 
	 * ------------------------------------------------------------------- */
	public String generarComprobante(TransactionResponse response, boolean esCliente)
	{
		boolean esDCC = response.isDCC(); //true si la operación es DCC
		boolean esImpresoraLocalHKA = false;
		String Ticket = "";
		
		//Comprobar si la impresora es local
		if ( !configTelecomanda.getPrinter().isIsRemota() && configTelecomanda.getPrinter().getDevice() != null )
			esImpresoraLocalHKA = true;
		
		Ticket = "##ININEGRITA##";
		// The header is city plus timestamp with no date reformatting. Only a non-local printer
		// with an empty city gets the ##CIUDAD## marker in place of the city.
		Ticket += (esImpresoraLocalHKA)? CentrarLinea(response.getTransactionCity()+ response.getTimeStamp()) :
										CentrarLinea((response.getTransactionCity().equalsIgnoreCase(""))?
											"##CIUDAD##"+ response.getTimeStamp():
											response.getTransactionCity()+ response.getTimeStamp()
											);
		Ticket += "##FINNEGRITA##";
		Ticket += SaltoLinea(); 
		
		//Cabecera .... se imprimen los datos del comercio.
		Ticket += "##ININEGRITA##";
		Ticket  += CentrarLinea(response.getCommerceName());
		Ticket += "##FINNEGRITA##";
		Ticket += SaltoLinea()+SaltoLinea();
		
		//Cuerpo
		//------------------------------------------------------------------------------
		if(!esDCC)
		{
			Ticket += "##INIDOBLENEGRITA##";
			// Centred to 20 columns for a local printer and 42 otherwise; the currency name comes
			// from the numeric ISO code.
			Ticket += CentrarLineaVerificarDoble(FormatearImporte(response.getTotalAmount())+ " " + 
							Currency.getCurrencyNameFromNumberISO(response.getTransactionCurrencyISO()), esImpresoraLocalHKA);
			Ticket += "##FINDOBLENEGRITA##";
			Ticket += SaltoLinea() + SaltoLinea();
		}
		else
		{
			//Indicar si se ha realizado conversión
			if (!response.getLinLitTransaction().isEmpty())        
			 {
				Ticket += CentrarLinea(response.getLinLitTransaction())+SaltoLinea();
				Ticket += SaltoLinea();
			 }
			//Imprimir importe a cobrar el cliente.
			Ticket += "##INIDOBLENEGRITA##";
			// In DCC the double-size line is the DCC amount labelled with getLinLitDivisa, and the
			// transaction-currency amount follows on a normal-width line.
			Ticket += CentrarLineaVerificarDoble(FormatearImporte(response.getDccTotalAmount())+ " " +
					    response.getLinLitDivisa(), esImpresoraLocalHKA);
			
			Ticket += "##FINDOBLENEGRITA##";
			Ticket += SaltoLinea(); 
			Ticket += SaltoLinea();
			//Imprimir importe en la moneda de la transacción.	   
			Ticket += CentrarLinea(FormatearImporte(response.getTotalAmount())+ " " + 
				    Currency.getCurrencyNameFromNumberISO(response.getTransactionCurrencyISO())) + SaltoLinea();
			Ticket += SaltoLinea();
			//Imprimir mensajes transmitidos por la ENTIDAD
			if (!response.getLinMarca().isEmpty())	Ticket += FormatearLineas(response.getLinMarca());
			Ticket += SaltoLinea();
			//Markup del comercio.
			if (!response.getLinMarkUp().isEmpty())	Ticket += CentrarLinea(response.getLinMarkUp()) + SaltoLinea();
			//Indicar si el usuario pagó comisión por utilizar el DCC.
			if (!response.getLinLitComision().isEmpty())	Ticket += CentrarLinea(response.getLinLitComision()) + SaltoLinea();
			
			// One blank line closes the markup and commission group, but only when at least one of
			// them was printed.
			if (!response.getLinMarkUp().isEmpty() || !response.getLinLitComision().isEmpty())
			{
				Ticket += SaltoLinea();
			}
			
			//Mostrar literales de la entidad
			if (!response.getLinLitEntidad().isEmpty())	
			{
				Ticket += FormatearLineas(response.getLinLitEntidad());		
				Ticket += SaltoLinea();
			}
			//Identificará el tipo de cambio aplicado  
			if (!response.getLinCambio().isEmpty()) 
			{
				Ticket += CentrarLinea(response.getLinCambio()) + SaltoLinea();
				Ticket += SaltoLinea();
			}

			//Literales de la operación
			for(String lit:response.getLiterals())        
			{
				 Ticket += FormatearLineas(lit);
			}
			
			//Información del cambio, solo si viene informada
			if (!response.getLinLitInfoCambio().isEmpty()){
			  Ticket += SaltoLinea() + FormatearLineas(response.getLinLitInfoCambio()) + SaltoLinea();
			} 
		}
		//Puntos Caixa
		if (!response.getPuntosCaixa().isEmpty())
		{
			Ticket += CentrarLinea(response.getPuntosCaixa()) + SaltoLinea();
			Ticket += CentrarLinea(Messages.messages.getString("PuntosTarjetasLaCaixa")) + SaltoLinea();
		}
		//------------------------------------------------------------------------------
		Ticket += SaltoLinea();
		//Tarjeta, tipo de transacción y Application Label
		if(!response.getCardNumber().isEmpty())
		{
			Ticket += response.getCardNumber() + SaltoLinea();
		}
		Ticket += "##ININEGRITA##";
		Ticket += response.getTransactionType().toUpperCase(Locale.getDefault());
		Ticket += "##FINNEGRITA##";
		Ticket += SaltoLinea();	
		if (!response.getAppLbl().isEmpty())
			Ticket += "Aplicación:" + response.getAppLbl() + SaltoLinea();
		
		//Información operación. comercio, terminal, autorización, transaccion 
		
		String linComercio = "Comercio:"+response.getCommerceCode();
		// Without an authorization number the commerce line prints alone, without the
		// right-justified Aut field.
		if(!response.getAuthorizationNumber().isEmpty())
		{
			Ticket += linComercio + JustificarDerecha(linComercio.length(),"Aut:"+response.getAuthorizationNumber())
				+ SaltoLinea();
		}else
		{
			Ticket += linComercio + SaltoLinea();
		}
		String linTerminal = "Terminal:"+response.getTerminalNumber();
		Ticket += linTerminal + JustificarDerecha(linTerminal.length(),"Pedido:"+response.getTransactionId()) + SaltoLinea();
		
		//Datos de la transaccion
		
		if(!response.getTransCount().isEmpty())
		{
			Ticket += "Tran:"+response.getTransCount()+SaltoLinea();
		}
		if(!response.getResponse().isEmpty())
		{
			Ticket += "Resp:"+response.getResponse()+SaltoLinea();
		}
		
		if(!response.getResVerification().isEmpty())
		{
			Ticket += "TVR:"+response.getResVerification()+SaltoLinea();
		}
		
			
		Ticket += SaltoLinea();
		
		//Literales de la operación
		if(!esDCC)
		{
			for(String lit:response.getLiterals())        
			{
				 Ticket += FormatearLineas(lit);
			}
		}
		
		//Mensaje según ejemplar
		if(!esCliente)//Es el ejemplar del comercio
		{
			// The signature area is a 42-dot line, four blank lines and another dot line. With PIN
			// authentication the PIN text prints instead, and only when it is non-empty.
			if(!response.isPinAuthenticated())
			{
				Ticket += "FIRMA CLIENTE"+SaltoLinea();
				String linFIRMA = ".";
				while( linFIRMA.length() < anchoImpresion)	
				{
					linFIRMA = linFIRMA + ".";	
				}
				
				//Firma
				Ticket += linFIRMA+SaltoLinea();
				Ticket += SaltoLinea();
				Ticket += SaltoLinea();
				Ticket += SaltoLinea();
				Ticket += SaltoLinea();
				Ticket += linFIRMA+SaltoLinea();
			}
			else
			{
				//si pidio el PIN
				if(!response.getLiteralPinAuth().isEmpty())
				{
					Ticket +=  CentrarLinea(response.getLiteralPinAuth()) + SaltoLinea();
				}
			}
			
			Ticket += SaltoLinea();
			Ticket += CentrarLinea("Ejemplar para el Comercio") + SaltoLinea();
			Ticket += SaltoLinea();			
		}
		else //ejemplar del cliente
		{
			Ticket += SaltoLinea();
			Ticket += CentrarLinea("Ejemplar para el Cliente") + SaltoLinea();
			Ticket += SaltoLinea();			
		}
		
		return Ticket; 
	}
	
	/**
	 * Ensures at least two decimals after the first dot: "7" becomes "7.00", "7." becomes "7.00"
	 * and "7.5" becomes "7.50"; longer decimals stay untouched.
	 */
	private String FormatearImporte(String importe)
	{
		if( importe.indexOf(".") != -1 )
		{
			int decimales = importe.substring(importe.indexOf(".")+1, importe.length()).length(); 
			if( decimales != 0 )
			{
				if( decimales == 1 )
				{
					importe += "0";
				}
			}
			else
			{
				importe += "00";
			}
		}
		else
		{
			importe += ".00";
		}
		
		return importe;
	}
	
	
	/*
	    --------------------------------------------
	    NEW LINE FUNCTION
	    --------------------------------------------
	*/
	private String SaltoLinea()
	{
	    return "\n";
	}
}
