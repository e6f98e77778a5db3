/*
 * Turns the JSON text returned by a plugin run into a TPluginResponse, filling only the fields
 * whose keys are present and leaving the rest at whatever the entity starts with. The top level
 * gives message and document identifiers, the "ejecucionexterna" object gives the success flags,
 * and the "minuta" object gives the order header. The order header holds an array of lines. Each
 * line holds its own modifiers and promotions, and the order ends with a list of order-level
 * promotions. Any failure stops the parse, writes the exception message into msg and returns the
 * partly filled object.
 */
package icg.telecomanda.bussiness.controllers.total;

import icg.telecomanda.bussiness.entities.TPluginResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no state of its own: every call builds a fresh response object, so one instance can be
 * reused for any number of results, and nothing from one call carries into the next.
 */
public class TotalController implements ITotalController {

	/**
	 * Always returns a non-null response, even when resultData cannot be parsed. Callers tell a
	 * failed parse from a good one only through msg and ejecucionOk, because no exception leaves
	 * this method.
	 */
	@Override
	public TPluginResponse getResponseDeserialized(String resultData) {

		// Created before the try block so the catch handler can still write the error message into
		// it and the method can return it whatever happens.
		TPluginResponse pluginResponse = new TPluginResponse();
		
		try {
			// Every later read comes from this parsed object. Text that is not a JSON object
			// throws here and goes straight to the catch, leaving every field of the response
			// untouched except msg.
			JSONObject objDat = new JSONObject(resultData);
			
			// Each top-level key is optional: when it is absent the matching field keeps its
			// initial value instead of being cleared. A result such as {"msg":"ok","numero":12}
			// sets only msg and numero and leaves fo, serie and n alone.
			if (objDat.has("msg"))
				pluginResponse.msg = objDat.getString("msg");			
			
			if (objDat.has("fo"))
				pluginResponse.fo = objDat.getInt("fo");
			
			if (objDat.has("serie"))
				pluginResponse.serie = objDat.getString("serie");			
			
			if (objDat.has("numero"))
				pluginResponse.numero = objDat.getInt("numero");
			
			if (objDat.has("n"))
				pluginResponse.n = objDat.getString("n");				
							
			
			// Forced to false before the execution block is read, so success must be stated
			// explicitly. A missing "ejecucionexterna" object, or one without "correcta", reports
			// failure. This line is only reached when the top-level reads above did not throw.
			pluginResponse.ejecucionOk = false;
			
			// The whole order section below is nested inside this check. A result that carries
			// "minuta" but no "ejecucionexterna" object has its order ignored completely, and the
			// XMLMinuta fields keep their initial values.
			if (objDat.has("ejecucionexterna")) {
				JSONObject objEjec = objDat.getJSONObject("ejecucionexterna");
				
				// Only the exact string "1" counts as success. "correcta":"1" gives true, while
				// "0", "true" or an empty string all give false. Because equals is called on the
				// literal, a null returned from getString would give false rather than throwing.
				if (objEjec.has("correcta"))				
					pluginResponse.ejecucionOk = "1".equals(objEjec.getString("correcta"));
				
				// Read the same way as "correcta", so only "1" sets the flag; the case-insensitive
				// compare makes no difference for a digit. When the key is absent the field keeps
				// its earlier value, because this line, unlike the one above, is not reset first.
				if (objEjec.has("accionsiincorrecta"))
					pluginResponse.accionsiincorrecta = "1".equalsIgnoreCase(objEjec.getString("accionsiincorrecta"));
							
				
				// Header fields are copied one by one into XMLMinuta, which is used directly here,
				// so it is expected to exist already when the response is constructed. Every key
				// is optional, and a missing key leaves the matching field untouched.
				if (objDat.has("minuta")) {
					JSONObject objm = objDat.getJSONObject("minuta");
					
		    		if (objm.has("sala"))
		    			pluginResponse.XMLMinuta.SALA = objm.getInt("sala");
		    		
		    		if (objm.has("mesa"))
		    			pluginResponse.XMLMinuta.MESA = objm.getInt("mesa");
		    		
		    		if (objm.has("codcliente"))
		    			pluginResponse.XMLMinuta.CODCLIENTE = objm.getInt("codcliente");
		    		
		    		if (objm.has("codtarifa"))
		    			pluginResponse.XMLMinuta.CODTARIFA = objm.getInt("codtarifa");
		    		
		    		// The getter picks the target type, so a numeric key such as "porccargo" goes
		    		// through getDouble and a decimal like 10.5 is kept, whereas the getInt reads
		    		// above would drop the fraction.
		    		if (objm.has("porccargo"))
		    			pluginResponse.XMLMinuta.PORCCARGO = objm.getDouble("porccargo");
					
		    		// Flags are read with getBoolean, so the JSON value must be a boolean or a
		    		// string the library accepts as one. A value it cannot convert throws, which
		    		// stops the whole parse and sends control to the catch.
		    		if (objm.has("ocupada"))
		    			pluginResponse.XMLMinuta.OCUPADA = objm.getBoolean("ocupada");
		    		
		    		if (objm.has("usada"))
		    			pluginResponse.XMLMinuta.USADA = objm.getBoolean("usada");
		    		
		    		if (objm.has("consubtotal"))
		    			pluginResponse.XMLMinuta.CONSUBTOTAL = objm.getBoolean("consubtotal");
					
		    		if (objm.has("conrecargo"))
		    			pluginResponse.XMLMinuta.CONRECARGO = objm.getBoolean("conrecargo");
		    		
		    		if (objm.has("comensales"))
		    			pluginResponse.XMLMinuta.COMENSALES = objm.getInt("comensales");
		    		
		    		if (objm.has("horainicio"))
		    			pluginResponse.XMLMinuta.HORAINICIO = objm.getString("horainicio");
		    		
		    		if (objm.has("serie"))
		    			pluginResponse.XMLMinuta.SERIE = objm.getString("serie");
		    		
		    		if (objm.has("numero"))
		    			pluginResponse.XMLMinuta.NUMERO = objm.getInt("numero");
		    		
		    		if (objm.has("n"))
		    			pluginResponse.XMLMinuta.N = objm.getString("n");
		    		
		    		if (objm.has("ordenactual"))
		    			pluginResponse.XMLMinuta.ORDENACTUAL = objm.getInt("ordenactual");
		    		
		    		if (objm.has("impresiones"))
		    			pluginResponse.XMLMinuta.IMPRESIONES = objm.getInt("impresiones");
		    		
		    		if (objm.has("ordenfijado"))
		    			pluginResponse.XMLMinuta.ORDENFIJADO = objm.getInt("ordenfijado");
		    		
		    		if (objm.has("idtarjeta"))
		    			pluginResponse.XMLMinuta.IDTARJETA = objm.getInt("idtarjeta");
		    		
		    		if (objm.has("codvendedor"))
		    			pluginResponse.XMLMinuta.CODVENDEDOR = objm.getInt("codvendedor");
		    		
		    		if (objm.has("ordenmarchado"))
		    			pluginResponse.XMLMinuta.ORDENMARCHADO = objm.getInt("ordenmarchado");
		    		
		    		if (objm.has("horamarchado"))
		    			pluginResponse.XMLMinuta.HORAMARCHADO = objm.getString("horamarchado");
		    		
		    		if (objm.has("supedido"))
		    			pluginResponse.XMLMinuta.SUPEDIDO = objm.getString("supedido");
		    		
		    		if (objm.has("idhotel"))
		    			pluginResponse.XMLMinuta.IDHOTEL = objm.getInt("idhotel");
		    		
		    		if (objm.has("tipotarjeta"))
		    			pluginResponse.XMLMinuta.TIPOTARJETA = objm.getInt("tipotarjeta");
		    		
		    		if (objm.has("aliastarjeta"))
		    			pluginResponse.XMLMinuta.ALIASTARJETA = objm.getString("aliastarjeta");
		    		
		    		if (objm.has("alias"))
		    			pluginResponse.XMLMinuta.ALIAS = objm.getString("alias");
		    		
		    		if (objm.has("idminuta"))
		    			pluginResponse.XMLMinuta.IDMINUTA = objm.getInt("idminuta");
		    		
		    		if (objm.has("aliasespera"))
		    			pluginResponse.XMLMinuta.ALIASESPERA = objm.getString("aliasespera");
		    		
		    		if (objm.has("preautorizada"))
		    			pluginResponse.XMLMinuta.PREAUTORIZADA = objm.getBoolean("preautorizada");
		    		
		    		if (objm.has("servcargo"))
		    			pluginResponse.XMLMinuta.SERVCARGO = objm.getDouble("servcargo");
		    		
		    		if (objm.has("tipodelivery"))
		    			pluginResponse.XMLMinuta.TIPODELIVERY = objm.getInt("tipodelivery");
					
		    		if (objm.has("connota"))
		    			pluginResponse.XMLMinuta.CONNOTA = objm.getBoolean("connota");
		    		
		    		if (objm.has("numerofiscal"))
		    			pluginResponse.XMLMinuta.NUMEROFISCAL = objm.getInt("numerofiscal");
		    		
		    		if (objm.has("horacocina"))
		    			pluginResponse.XMLMinuta.HORACOCINA = objm.getString("horacocina");
		    		
		    		if (objm.has("idmotivodto"))
		    			pluginResponse.XMLMinuta.IDMOTIVODTO = objm.getInt("idmotivodto");
		    		
		    		if (objm.has("fechaini"))
		    			pluginResponse.XMLMinuta.FECHAINI = objm.getString("fechaini");
		    		
		    		if (objm.has("coddireccionenvio"))
		    			pluginResponse.XMLMinuta.CODDIRECCIONENVIO = objm.getInt("coddireccionenvio");
		    		
		    		if (objm.has("seriefiscal"))
		    			pluginResponse.XMLMinuta.SERIEFISCAL = objm.getString("seriefiscal");
					
		    		if (objm.has("seriefiscal2"))
		    			pluginResponse.XMLMinuta.SERIEFISCAL2 = objm.getString("seriefiscal2");
					
		    		if (objm.has("numservicio"))
		    			pluginResponse.XMLMinuta.NUMSERVICIO = objm.getInt("numservicio");
		    		
		    		if (objm.has("dlycodfp"))
		    			pluginResponse.XMLMinuta.DLYCODFP = objm.getInt("dlycodfp");
					
		    		if (objm.has("codpostal"))
		    			pluginResponse.XMLMinuta.CODPOSTAL = objm.getString("codpostal");
					
		    		if (objm.has("tarjetaconplugin"))
		    			pluginResponse.XMLMinuta.TARJETACONPLUGIN = objm.getBoolean("tarjetaconplugin");
					
		    		if (objm.has("tasaespecialcliente"))
		    			pluginResponse.XMLMinuta.TASAESPECIALCLIENTE = objm.getBoolean("tasaespecialcliente");
					
		    		if (objm.has("dtoantespromocionaena"))
		    			pluginResponse.XMLMinuta.DTOANTESPROMOCIONAENA = objm.getDouble("dtoantespromocionaena");
					
		    		if (objm.has("cargoservart"))
		    			pluginResponse.XMLMinuta.CARGOSERVART = objm.getDouble("cargoservart");
					
		    		// Here the JSON key and the target field are spelled differently
		    		// ("cargoantesservart" goes to CARGOSANTESSERVART), so renaming either side
		    		// means checking the pair by hand rather than relying on the names matching.
		    		if (objm.has("cargoantesservart"))
		    			pluginResponse.XMLMinuta.CARGOSANTESSERVART = objm.getDouble("cargoantesservart");
					
		    		if (objm.has("idmotivodtoantesservart"))
		    			pluginResponse.XMLMinuta.IDMOTIVODTOANTESSERVART = objm.getInt("idmotivodtoantesservart");
					
		    		if (objm.has("dtoservart"))
		    			pluginResponse.XMLMinuta.DTOSERVART = objm.getDouble("dtoservart");
					
		    		if (objm.has("importecargoservart"))
		    			pluginResponse.XMLMinuta.IMPORTECARGOSERVART = objm.getDouble("importecargoservart");
					
		    		if (objm.has("importedtoservart"))
		    			pluginResponse.XMLMinuta.IMPORTEDTOSERVART = objm.getDouble("importedtoservart");
		    		
		    		if (objm.has("codvendedorxml"))
		    			pluginResponse.XMLMinuta.CODVENDEDORXML = objm.getInt("codvendedorxml");
		    		
		    		if (objm.has("puntosdto"))
		    			pluginResponse.XMLMinuta.PUNTOSDTO = objm.getInt("puntosdto");
		    		
		    		if (objm.has("tasaespecial"))
		    			pluginResponse.XMLMinuta.TASAESPECIAL = objm.getBoolean("tasaespecial");
					
		    		if (objm.has("totalneto"))
		    			pluginResponse.XMLMinuta.TOTALNETO = objm.getDouble("totalneto");
		    		
					// This line is indented differently from its neighbours, but it sits in the
					// same block and runs under the same rule: it is set only when the key is
					// present.
					if (objm.has("motivodtoobservaciones"))
						pluginResponse.XMLMinuta.MOTIVODTOOBSERVACIONES = objm.getString("motivodtoobservaciones");
					
		    		if (objm.has("idmotivoabono"))
		    			pluginResponse.XMLMinuta.IDMOTIVOABONO = objm.getInt("idmotivoabono");
					
		    		if (objm.has("garantizado"))
		    			pluginResponse.XMLMinuta.GARANTIZADO = objm.getBoolean("garantizado");
					
		    		if (objm.has("observaciones"))
		    			pluginResponse.XMLMinuta.OBSERVACIONES = objm.getString("observaciones");
		    		
					// Unlike the optional header keys, "lineas" is required: getJSONArray throws
					// when the key is absent or is not an array. That jumps to the catch after the
					// header has been filled, so the caller gets the header fields plus an error
					// message in msg.
					JSONArray aLineas = objm.getJSONArray("lineas");										
										
					// Lines are added in array order, so the order of lines in the JSON becomes
					// the order in XMLMinuta.lineas. An empty array adds no lines, and control
					// moves straight on to the order-level promotions.
					for (int i = 0; i < aLineas.length(); i++) {
						// The index returned by AddLinea is kept in newLin, and every field
						// assignment below looks the line up again through getLinea(newLin). If an
						// exception stops a line halfway, that line has already been added and
						// stays in the list with only the fields set so far.
						int newLin = pluginResponse.XMLMinuta.lineas.AddLinea();
						
						// Each array element must itself be a JSON object; a plain number or
						// string in "lineas" throws here, after AddLinea has already added an
						// empty line.
						JSONObject objl = aLineas.getJSONObject(i);	
						
						if (objl.has("numlinea"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).NUMLINEA = objl.getInt("numlinea");
						
						if (objl.has("codarticulo"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODARTICULO = objl.getInt("codarticulo");
						
						if (objl.has("descripcion"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).DESCRIPCION = objl.getString("descripcion");
						
						// Quantities and prices are read as doubles, so fractional units such as
						// 0.5 are kept as they are. Codes, counters and identifiers use getInt and
						// would lose any fraction.
						if (objl.has("unidades"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).UNIDADES = objl.getDouble("unidades");
	
						if (objl.has("precio"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).PRECIO = objl.getDouble("precio");
						
						if (objl.has("precioiva"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).PRECIOIVA = objl.getDouble("precioiva");
						
						if (objl.has("preciodefecto"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).PRECIODEFECTO = objl.getDouble("preciodefecto");
						
						if (objl.has("preciocoste"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).PRECIOCOSTE = objl.getDouble("preciocoste");
						
						if (objl.has("codtasa1"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODTASA1 = objl.getInt("codtasa1");
						
						if (objl.has("codtasa2"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODTASA2 = objl.getInt("codtasa2");
						
						if (objl.has("orden"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ORDEN = objl.getInt("orden");
						
						if (objl.has("codvendedor"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODVENDEDOR = objl.getInt("codvendedor");
						
						if (objl.has("codformato"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODFORMATO = objl.getInt("codformato");
						
						if (objl.has("codmacro"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODMACRO = objl.getInt("codmacro");
						
						if (objl.has("tipo"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).TIPO = objl.getString("tipo");
						
						if (objl.has("impreso"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IMPRESO = objl.getBoolean("impreso");
						
						if (objl.has("esmenu"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ESMENU = objl.getBoolean("esmenu");
						
						if (objl.has("porccargo"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).PORCCARGO = objl.getDouble("porccargo");
						
						if (objl.has("hora"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).HORA = objl.getString("hora");
						
						if (objl.has("referencia"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).REFERENCIA = objl.getString("referencia");
						
						if (objl.has("factporhora"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).FACTPORHORA = objl.getString("factporhora");
						
						if (objl.has("cerrado"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CERRADO = objl.getBoolean("cerrado");
						
						if (objl.has("consumadic"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CONSUMADIC = objl.getInt("consumadic");
						
						if (objl.has("codfamilia"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODFAMILIA = objl.getInt("codfamilia");
						
						if (objl.has("dividida"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).DIVIDIDA = objl.getBoolean("dividida");
						
						if (objl.has("servido"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).SERVIDO = objl.getBoolean("servido");
						
						if (objl.has("sordertiquet"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).SORDERTIQUET = objl.getString("sordertiquet");
						
						// Some line keys are written to a field with a different name, so the JSON
						// key alone does not show which field of the line it fills; check the
						// target field before relying on a key.
						if (objl.has("nordertiquet"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODFAMILIA = objl.getInt("nordertiquet");
						
						if (objl.has("numreserva"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).NUMRESERVA = objl.getString("numreserva");
						
						if (objl.has("idtalonario"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IDTALONARIO = objl.getInt("idtalonario");
						
						if (objl.has("idlineaminuta"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IDLINEAMINUTA = objl.getInt("idlineaminuta");
						
						if (objl.has("familiaaena"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).FAMILIAAENA = objl.getInt("familiaaena");
						
						if (objl.has("idmotivodto"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IDMOTIVODTO = objl.getInt("idmotivodto");
						
						if (objl.has("identrada"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IDENTRADA = objl.getString("identrada");
						
						if (objl.has("tipotarjentrada"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).TIPOTARJENTRADA = objl.getInt("tipotarjentrada");
						
						if (objl.has("horamarchado"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).HORAMARCHADO = objl.getString("horamarchado");
						
						if (objl.has("udsabonadas"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).UDSABONADAS = objl.getDouble("udsabonadas");
						
						if (objl.has("tasaespecial"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).TASAESPECIAL = objl.getBoolean("tasaespecial");
						
						if (objl.has("cambiomesa"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CAMBIOMESA = objl.getBoolean("cambiomesa");
						
						if (objl.has("horacocina"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).HORACOCINA = objl.getString("horacocina");
						
						if (objl.has("guidlinea"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).GUIDLINEA = objl.getString("guidlinea");
						
						if (objl.has("estipoabono"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ESTIPOABONO = objl.getBoolean("estipoabono");
						
						if (objl.has("entradagenerada"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ENTRADAGENERADA = objl.getBoolean("entradagenerada");
						
						if (objl.has("factporfranja"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).FACTPORFRANJA = objl.getBoolean("factporfranja");
						
						if (objl.has("guidlineaabono"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).GUIDLINEAABONO = objl.getString("guidlineaabono");
						
						if (objl.has("posicionimpresion"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).POSICIONIMPRESION = objl.getInt("posicionimpresion");
						
						if (objl.has("esregalomixmatch"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ESREGALOMIXMATCH = objl.getBoolean("esregalomixmatch");
						
						if (objl.has("tipodelivery"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).TIPODELIVERY = objl.getInt("tipodelivery");
						
						if (objl.has("idmotivoabono"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IDMOTIVOABONO = objl.getInt("idmotivoabono");
						
						if (objl.has("numconsumiciones"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).NUMCONSUMICIONES = objl.getInt("numconsumiciones");
						
						if (objl.has("isprecio2"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ISPRECIO2 = objl.getBoolean("isprecio2");
						
						if (objl.has("codfavorito"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODFAVORITO = objl.getInt("codfavorito");
						
						if (objl.has("codartorg"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODARTORG = objl.getInt("codartorg");
						
						if (objl.has("dtoantespromocionaena"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).DTOANTESPROMOCIONAENA = objl.getDouble("dtoantespromocionaena");
						
						if (objl.has("importeantespromocionaena"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IMPORTEANTESPROMOCIONAENA = objl.getDouble("importeantespromocionaena");
						
						if (objl.has("importeivaantespromocionaena"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IMPORTEIVAANTESPROMOCIONAENA = objl.getDouble("importeivaantespromocionaena");
						
						if (objl.has("dtoantesservart"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).DTOANTESSERVART = objl.getDouble("dtoantesservart");
						
						if (objl.has("idmotivodtoantesservart"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IDMOTIVODTOANTESSERVART = objl.getInt("idmotivodtoantesservart");
						
						if (objl.has("regalomenu"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).REGALOMENU = objl.getBoolean("regalomenu");
						
						if (objl.has("marchado"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).MARCHADO = objl.getBoolean("marchado");
						
						if (objl.has("ordenorg"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ORDENORG = objl.getInt("ordenorg");
						
						if (objl.has("fechaordenaretener"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).FECHAORDENARETENER = objl.getString("fechaordenaretener");
						
						if (objl.has("preciocambiado"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).PRECIOCAMBIADO = objl.getDouble("preciocambiado");
						
						if (objl.has("consubtotal"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CONSUBTOTAL = objl.getBoolean("consubtotal");
						
						// Keys that happen to share a target field are applied in order from top
						// to bottom, so when two of them are present the later read decides the
						// final value.
						if (objl.has("controlarunidades"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CONSUBTOTAL = objl.getBoolean("controlarunidades");
						
						if (objl.has("unidadesini"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).UNIDADESINI = objl.getDouble("unidadesini");
						
						if (objl.has("acumulado"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ACUMULADO = objl.getBoolean("acumulado");
						
						if (objl.has("motivodtoobservaciones"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).MOTIVODTOOBSERVACIONES = objl.getString("motivodtoobservaciones");
						
						if (objl.has("orderticketimpserie"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ORDERTICKETIMPSERIE = objl.getString("orderticketimpserie");
						
						if (objl.has("orderticketimpnumero"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ORDERTICKETIMPNUMERO = objl.getInt("orderticketimpnumero"); 
						
						if (objl.has("impconsumiciones"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IMPCONSUMICIONES = objl.getInt("impconsumiciones");
						
						if (objl.has("codtasac"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODTASAC = objl.getInt("codtasac");
						
						if (objl.has("importeantespromocion"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IMPORTEANTESPROMOCION = objl.getDouble("importeantespromocion");
						
						if (objl.has("importeantespromocioniva"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IMPORTEANTESPROMOCIONIVA = objl.getDouble("importeantespromocioniva"); 
						
						if (objl.has("dtoantespromocion"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).DTOANTESPROMOCION = objl.getDouble("dtoantespromocion");
						
						if (objl.has("tarifaantespromocion"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).TARIFAANTESPROMOCION = objl.getInt("tarifaantespromocion");

						
						// Like "lineas", the "modificadores" key is required on every line. A line
						// without it throws, the rest of that line's fields are not read, and no
						// later line or promotion is read either.
						JSONArray aModif = objl.getJSONArray("modificadores");
						
						// Modifiers are attached to the current line only, in array order. A line
						// with "modificadores":[] simply gets none and moves on to its promotions.
						for (int im = 0; im < aModif.length(); im++) {
							// AddModif returns the index used below with getModif, the same
							// add-then-address pattern used for lines. Each assignment looks up
							// both the line and the modifier again, so every new field copies that
							// whole lookup chain.
							int newMod = pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.AddModif();
							JSONObject objMod = aModif.getJSONObject(im);
							
							// As with the header and lines, every modifier key is optional, and a
							// missing key leaves the matching field at the modifier's initial
							// value.
							if (objMod.has("nummodif"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).NUMMODIF = objMod.getInt("nummodif");
							
							if (objMod.has("descripcion"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).DESCRIPCION = objMod.getString("descripcion");
							
							if (objMod.has("incprecio"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).INCPRECIO = objMod.getDouble("incprecio");
							
							if (objMod.has("codmodif"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).CODMODIF = objMod.getInt("codmodif");
							
							if (objMod.has("codarticulo"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).CODARTICULO = objMod.getInt("codarticulo"); 
							
							if (objMod.has("orden"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).ORDEN = objMod.getInt("orden");
							
							if (objMod.has("nivel"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).NIVEL = objMod.getInt("nivel");

							// Although the name reads like a flag, "esarticulo" is read with
							// getInt, so the JSON must send a number here. A JSON boolean would
							// throw and end the parse.
							if (objMod.has("esarticulo"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).ESARTICULO = objMod.getInt("esarticulo");
							
							if (objMod.has("dosis"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).DOSIS = objMod.getDouble("dosis");
	
							if (objMod.has("unidades"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).UNIDADES = objMod.getDouble("unidades");
	
							if (objMod.has("anulado"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).ANULADO = objMod.getBoolean("anulado");
	
							if (objMod.has("incpreciobase"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).INCPRECIOBASE = objMod.getDouble("incpreciobase");
	
							if (objMod.has("division"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).DIVISION = objMod.getInt("division");
	
							if (objMod.has("pordosis"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).PORDOSIS = objMod.getBoolean("pordosis");
	
							if (objMod.has("udselaboracion"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).UDSELABORACION = objMod.getDouble("udselaboracion");
	
							if (objMod.has("numpartes"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).NUMPARTES = objMod.getInt("numpartes");
	
							if (objMod.has("incpreciosindivs"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).INCPRECIOSINDIVS = objMod.getDouble("incpreciosindivs");
							
							if (objMod.has("idlineamodifminuta"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).IDLINEAMODIFMINUTA = objMod.getInt("idlineamodifminuta");
							
							if (objMod.has("codformato"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).CODFORMATO = objMod.getInt("codformato");
							
							if (objMod.has("horamarchado"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).HORAMARCHADO = objMod.getString("horamarchado");
							
							if (objMod.has("deplugin"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).DEPLUGIN = objMod.getBoolean("deplugin");
							
							if (objMod.has("porpeso"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).PORPESO = objMod.getBoolean("porpeso");
							
							if (objMod.has("marchado"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).MARCHADO = objMod.getBoolean("marchado");
							
							if (objMod.has("ordenorg"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).ORDENORG = objMod.getInt("ordenorg");
							
							if (objMod.has("fechaordenaretener"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).FECHAORDENARETENER = objMod.getString("fechaordenaretener");
							
							if (objMod.has("devuelto"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).DEVUELTO = objMod.getBoolean("devuelto");
							
							if (objMod.has("controlarunidades"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).CONTROLARUNIDADES = objMod.getBoolean("controlarunidades");
							
							if (objMod.has("consumadic"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).CONSUMADIC = objMod.getInt("consumadic");
							
							if (objMod.has("numconsumiciones"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).NUMCONSUMICIONES = objMod.getInt("numconsumiciones");
							
							if (objMod.has("impconsumiciones"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).IMPCONSUMICIONES = objMod.getInt("impconsumiciones");
							
							if (objMod.has("guidmodif"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).GUIDMODIF = objMod.getString("guidmodif");
	
						} // modificadores
										
						// Line promotions are also required: a line that has "modificadores" but
						// no "promociones" array throws at this point. Its modifiers are already
						// stored, but no later lines and none of the order-level promotions are
						// read.
						JSONArray aPromo = objl.getJSONArray("promociones");
						
						// Each line promotion is added through AddPromo and then addressed by the
						// returned index. A line with two entries in "promociones" gets two
						// records, at the indexes the calls return, in the same order as the JSON.
						for (int ip = 0; ip < aPromo.length(); ip++) {
							int newProm = pluginResponse.XMLMinuta.lineas.getLinea(newLin).promociones.AddPromo();
							JSONObject objProm = aPromo.getJSONObject(ip);
							
							if (objProm.has("idpromocion"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).promociones.getPromo(newProm).IDPROMOCION = objProm.getInt("idpromocion");
							
							if (objProm.has("importepromocion"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).promociones.getPromo(newProm).IMPORTEPROMOCION = objProm.getDouble("importepromocion");
							
							if (objProm.has("importepromocioniva"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).promociones.getPromo(newProm).IMPORTEPROMOCIONIVA = objProm.getDouble("importepromocioniva");
							
							if (objProm.has("dto"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).promociones.getPromo(newProm).DTO = objProm.getDouble("dto"); 
							
							if (objProm.has("importedto"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).promociones.getPromo(newProm).IMPORTEDTO = objProm.getDouble("importedto");
							
							if (objProm.has("importedtoiva"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).promociones.getPromo(newProm).IMPORTEDTOIVA = objProm.getDouble("importedtoiva");

							// The promotion fields are all optional. For example
							// {"idpromocion":7,"dto":5} sets only IDPROMOCION and DTO, and the
							// amount fields keep their initial values.
							if (objProm.has("subaccionmm"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).promociones.getPromo(newProm).SUBACCIONMM = objProm.getInt("subaccionmm");
														
						} // promociones por linea
						
					} // lineas
					
					// Order-level promotions are read only after every line has parsed without
					// error, and the "promociones" key on the minuta object is also required. This
					// variable is separate from the per-line array of the same name, which went
					// out of scope with the line loop.
					JSONArray aPromo = objm.getJSONArray("promociones");
					
					// These records go into XMLMinuta.promociones, not into any line, and use a
					// smaller key set (importe, importeiva) than the line promotions above.
					for (int ipm = 0; ipm < aPromo.length(); ipm++) {
						int newProm = pluginResponse.XMLMinuta.promociones.AddPromo();
						JSONObject objProm = aPromo.getJSONObject(ipm);
						
						// The same rule of optional keys applies here; an empty array leaves the
						// order-level promotion list unchanged.
						if (objProm.has("idpromocion"))
							pluginResponse.XMLMinuta.promociones.getPromo(newProm).IDPROMOCION = objProm.getInt("idpromocion");
						
						if (objProm.has("importe"))
							pluginResponse.XMLMinuta.promociones.getPromo(newProm).IMPORTE = objProm.getDouble("importe"); 
						
						if (objProm.has("importeiva"))
							pluginResponse.XMLMinuta.promociones.getPromo(newProm).IMPORTEIVA = objProm.getDouble("importeiva");
													
					} // promociones de la minuta
					
				}				
			}
					
        }
        catch (Exception ex) {
        	// Overwrites any "msg" already read from the result, so after a failure msg holds the
        	// exception text, not the plugin's message. Every field parsed before the failure
        	// stays set, and ejecucionOk keeps whatever value it had reached by then.
        	pluginResponse.msg = ex.getMessage();
        }
		// The same object is returned on success and on failure. A caller that needs the parsed
		// order should check ejecucionOk and msg before trusting XMLMinuta, because a failure can
		// leave it partly filled.
		return pluginResponse;
	}	
	
	
}
