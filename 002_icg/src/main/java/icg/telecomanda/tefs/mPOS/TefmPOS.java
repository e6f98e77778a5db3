/*
 * Builds the plain-text receipt for a card payment response as one string of 42-column lines
 * joined by newlines, with ## markers around the bold and double-size sections. generarComprobante
 * reads the injected printer configuration once. It then appends the header, amount, card and
 * operation data, and the footer for the chosen copy, using the private centring,
 * right-justifying, date and amount helpers. No fields change between calls, so the same response
 * always gives the same text for a given copy.
 */
package icg.telecomanda.tefs.mPOS;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.CurrencyISO;
import icg.telecomanda.bussiness.entities.TefResponse;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TefmPOS {

	/**
	 * Dereferenced without a null check in generarComprobante, so it must be injected before that
	 * method runs.
	 */
	@Inject	private TelecomandaConfig configTelecomanda;
	
	/**
	 * Width of a normal line, also the length of the signature dot line; anchoImpresionDoble is
	 * used instead for the amount when the local printer applies.
	 */
	private int anchoImpresion = 42;
	private int anchoImpresionDoble = 20;
	
	/**
	 * Adds one space on each side per pass until the width is reached, then trims an overshoot
	 * with substring(0, width). At 42, "AB" grows from 2 to exactly 42 and is returned unchanged.
	 * "ABC" grows to 43, so the trim keeps 42 chars. Text already longer than the width keeps its
	 * first 42 chars. Leyenda must be non-null.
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
	 * Left-pads the right-hand text so that, after a left part of anchoIzda chars, the line totals
	 * anchoImpresion. For example, "Comer:1234" (10) with "Aut:99" (6) gets 26 leading spaces.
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
	
	/* --------------------------------------------------------------------
	 * 
	 * Función que genera el ticket de la respuesta del TEF 
	 * Transformando la respuesta recibida a través del parámetro response
	 * 
	 * ------------------------------------------------------------------- */
	public String generarComprobante(TefResponse response, boolean esCliente)
	{
		// True only for a printer that is not remote and has a device; it selects the raw
		// timestamp header and the 20-column amount line.
		boolean esImpresoraLocalHKA = false;
		String Ticket = "";
		
		//Comprobar si la impresora es local
		if ( !configTelecomanda.getPrinter().isIsRemota() && configTelecomanda.getPrinter().getDevice() != null )
			esImpresoraLocalHKA = true;
		
		Ticket = "##ININEGRITA##";
		Ticket += (esImpresoraLocalHKA) ? CentrarLinea(response.getTimeStamp()) :
										CentrarLinea("##CIUDAD##" + formatearFecha(response.getTimeStamp()));
		
		
		Ticket += "##FINNEGRITA##";
		Ticket += SaltoLinea(); 
		
		//Cabecera .... se imprimen los datos del comercio.
		
		if(!response.getCommerceName().isEmpty()) {
			Ticket += "##ININEGRITA##";
			Ticket += CentrarLinea(response.getCommerceName());
			Ticket += "##FINNEGRITA##";
			Ticket += SaltoLinea()+SaltoLinea();
		}
	
		//Cuerpo
		//------------------------------------------------------------------------------
		Ticket += "##INIDOBLENEGRITA##";
		Ticket += CentrarLineaVerificarDoble(FormatearImporte(response.getTotalAmount())+ " " + 
						CurrencyISO.getCurrencyNameFromISO(String.valueOf(response.getTransactionCurrencyISO())), esImpresoraLocalHKA);
		Ticket += "##FINDOBLENEGRITA##";
		Ticket += SaltoLinea() + SaltoLinea();
		Ticket += response.getCardNumber() + SaltoLinea();
		
		//Tipo de transacción y Application Label
		Ticket += "##ININEGRITA##";
		Ticket += response.getTransactionType().toUpperCase();
		Ticket += "##FINNEGRITA##";
		Ticket += SaltoLinea();	
		if (!response.getAppLbl().isEmpty())
			Ticket += "Aplicación:" + response.getAppLbl() + SaltoLinea();
		
		//Información operación. comercio, terminal, autorización, transaccion 
		
		String linComercio = "Comer:"+response.getCommerceNumber();
		Ticket += linComercio + JustificarDerecha(linComercio.length(),"Aut:"+response.getAuthorizationNumber()) + SaltoLinea();
		String linTerminal = "TPV:"+response.getTerminalNumber();
		Ticket += linTerminal + JustificarDerecha(linTerminal.length(),"OP:"+response.getTransactionId()) + SaltoLinea();
		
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
		
		
		//Mensaje según ejemplar
		if(!esCliente)//Es el ejemplar del comercio
		{
			// Without PIN authentication the merchant copy gets a signature area: a 42-dot line,
			// four blank lines and a second dot line.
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
				Ticket +=  CentrarLinea(response.getLiteralPinAuth()) + SaltoLinea();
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
	 * Reparses a timestamp shaped like the sample below into the default locale's medium date-time
	 * text. If parsing fails, the input is returned unchanged and still prints.
	 */
	private String formatearFecha(String fecha)
	{
		/*2017-02-05 14:28:14.0*/
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	    Date dNow;
		try {
			dNow = f.parse(fecha);
			DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
			fecha = dateFormat.format(dNow);
		} catch (ParseException e) {
		}
	    
	    return fecha;
	}
	
	/**
	 * Pads to at least two decimals after the first dot: "12" becomes "12.00", "12." becomes
	 * "12.00" and "12.5" becomes "12.50"; two or more decimals stay as they are.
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
