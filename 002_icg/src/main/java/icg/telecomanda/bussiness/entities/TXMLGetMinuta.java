/*
 * Builds the request for the getminuta operation and reads the reply back into the inherited
 * minuta fields. addToXML appends sala, mesa and codcliente after whatever the parent class
 * writes. searchElements lets the parent read its own fields first, then fills dozens of header
 * values, every linea with its modificador and promocion children, and the header-level
 * promociones into this object's lineas and promociones collections. Numeric text goes through the
 * parent's strToIntDef and strToDouble helpers, and every flag is true only when the integer read
 * equals 1.
 */
package icg.telecomanda.bussiness.entities;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Inherits the minuta fields, the collections and the XML helpers from TXMLMinuta; this class
 * itself only fixes the operation name and overrides the request and reply steps.
 */
public class TXMLGetMinuta extends TXMLMinuta {
	public TXMLGetMinuta() {
		// Set in the constructor, so every instance carries getminuta from creation, and nothing
		// in this class changes it afterwards.
		this.operacion = "getminuta";
	}
	
	/**
	 * Request side: the parent's entries go into the list first, then the three tags for this
	 * operation. Each value passes through intToStr, so SALA 3 and MESA 12 give <sala>3</sala> and
	 * <mesa>12</mesa>.
	 */
	protected void addToXML(List<String> XML){
		// Must run before the adds below so the parent's entries precede sala, mesa and codcliente
		// in the list; swapping the order would put these three tags first.
		super.addToXML(XML);
		XML.add("<sala>" + intToStr(this.SALA) + "</sala>");
		XML.add("<mesa>" + intToStr(this.MESA) + "</mesa>");
		// Only these three fields are sent. The many other fields that searchElements fills are
		// read from the reply and are never written by this method.
		XML.add("<codcliente>" + intToStr(this.CODCLIENTE) + "</codcliente>");
	}
	
	/**
	 * Reply side. The steps run in a fixed order: parent fields, header values looked up against
	 * the whole document, every line with its modifiers and line promotions, and finally header
	 * promotions.
	 */
	protected void searchElements(Document domDocument){
		// The parent reads its fields before any assignment below, so where both set the same
		// field, the value assigned here is the one that remains.
		super.searchElements(domDocument);
		// Integer fields pass 0 as the second argument of strToIntDef, the value used when the tag
		// gives no usable number, so SALA stays 0 in that case.
		this.SALA = super.strToIntDef(searchElement(domDocument, "sala"), 0);
		this.MESA = super.strToIntDef(searchElement(domDocument, "mesa"), 0);
		this.CODCLIENTE = super.strToIntDef(searchElement(domDocument,"codcliente"), 0);
		this.CODTARIFA = super.strToIntDef(searchElement(domDocument,"codtarifa"), 0);
		// Decimal fields use strToDouble, which, unlike strToIntDef, receives no fallback argument
		// here.
		this.PORCCARGO = super.strToDouble(searchElement(domDocument,"porccargo"));
		// Flags come from comparing the parsed integer with 1. <ocupada>1</ocupada> gives true; 0,
		// 2 or a value that falls back to 0 all give false.
		this.OCUPADA = super.strToIntDef(searchElement(domDocument,"ocupada"), 0) == 1;
		this.USADA = super.strToIntDef(searchElement(domDocument,"usada"), 0) == 1;
		this.CONSUBTOTAL = super.strToIntDef(searchElement(domDocument,"consubtotal"), 0) == 1;
		this.CONRECARGO = super.strToIntDef(searchElement(domDocument,"conrecargo"), 0) == 1;
		this.COMENSALES = super.strToIntDef(searchElement(domDocument,"comensales"), 0);
		// Text fields such as horainicio are stored as searchElement returns them, with no
		// conversion.
		this.HORAINICIO = searchElement(domDocument,"horainicio");
		this.SERIE = searchElement(domDocument,"serie");
		// Called without the super prefix, but this class declares no strToIntDef of its own, so
		// the call resolves to the same inherited method as the others.
		this.NUMERO = strToIntDef(searchElement(domDocument,"numero"), 0);
		this.N = searchElement(domDocument,"n");
		this.ORDENACTUAL = super.strToIntDef(searchElement(domDocument,"ordenactual"), 0);
		this.IMPRESIONES = super.strToIntDef(searchElement(domDocument,"impresiones"), 0);
		this.ORDENFIJADO = super.strToIntDef(searchElement(domDocument,"ordenfijado"), 0);
		this.IDTARJETA = super.strToIntDef(searchElement(domDocument,"idtarjeta"), 0);
		this.CODVENDEDOR = super.strToIntDef(searchElement(domDocument,"codvendedor"), 0);
		this.ORDENMARCHADO = super.strToIntDef(searchElement(domDocument,"ordenmarchado"), 0);
		this.HORAMARCHADO = searchElement(domDocument,"horamarchado");
		this.SUPEDIDO = searchElement(domDocument,"supedido");
		this.IDHOTEL = super.strToIntDef(searchElement(domDocument,"idhotel"), 0);
		this.TIPOTARJETA = super.strToIntDef(searchElement(domDocument,"tipotarjeta"), 0);
		this.ALIASTARJETA = searchElement(domDocument,"aliastarjeta");
		this.ALIAS = searchElement(domDocument,"alias");
		this.IDMINUTA = super.strToIntDef(searchElement(domDocument,"idminuta"), 0);
		this.ALIASESPERA = searchElement(domDocument,"aliasespera");
		this.PREAUTORIZADA = super.strToIntDef(searchElement(domDocument,"preautorizada"), 0) == 1;
		this.SERVCARGO = super.strToIntDef(searchElement(domDocument,"servcargo"), 0);
		this.TIPODELIVERY = super.strToIntDef(searchElement(domDocument,"tipodelivery"), 0);
		this.CONNOTA = super.strToIntDef(searchElement(domDocument,"connota"), 0) == 1;
		this.NUMEROFISCAL = super.strToIntDef(searchElement(domDocument,"numerofiscal"), 0);
		this.HORACOCINA = searchElement(domDocument,"horacocina");
		this.IDMOTIVODTO = super.strToIntDef(searchElement(domDocument,"idmotivodto"), 0);
		this.FECHAINI = searchElement(domDocument,"fechaini");
		this.CODDIRECCIONENVIO = super.strToIntDef(searchElement(domDocument,"coddireccionenvio"), 0);
		this.SERIEFISCAL = searchElement(domDocument,"seriefiscal");
		this.SERIEFISCAL2 = searchElement(domDocument,"seriefiscal2");
		this.NUMSERVICIO = super.strToIntDef(searchElement(domDocument,"numservicio"), 0);
		this.DLYCODFP = super.strToIntDef(searchElement(domDocument,"dlycodfp"), 0);
		this.CODPOSTAL = searchElement(domDocument,"codpostal");
		this.TARJETACONPLUGIN = super.strToIntDef(searchElement(domDocument,"tarjetaconplugin"), 0) == 1;
		this.TASAESPECIALCLIENTE = super.strToIntDef(searchElement(domDocument,"tarjetaespecialcliente"), 0) == 1;
		this.DTOANTESPROMOCIONAENA = super.strToDouble(searchElement(domDocument,"dtoantespromocionaena"));
		this.CARGOSERVART = super.strToDouble(searchElement(domDocument,"cargoservart"));
		this.CARGOSANTESSERVART = super.strToDouble(searchElement(domDocument,"cargosantesservart"));
		this.IDMOTIVODTOANTESSERVART = super.strToIntDef(searchElement(domDocument,"idmotivoantesservart"), 0);
		this.DTOSERVART = super.strToDouble(searchElement(domDocument,"dtoservart"));
		this.IMPORTECARGOSERVART = super.strToDouble(searchElement(domDocument,"importecargoservart"));
		this.IMPORTEDTOSERVART = super.strToDouble(searchElement(domDocument,"importedtoservart"));
		this.CODVENDEDORXML = super.strToIntDef(searchElement(domDocument,"codvendedorxml"), 0);
		this.PUNTOSDTO = super.strToIntDef(searchElement(domDocument,"puntosdto"), 0);
		this.TASAESPECIAL = super.strToIntDef(searchElement(domDocument,"tasaespecial"), 0) == 1;
		this.TOTALNETO = super.strToDouble(searchElement(domDocument,"totalneto"));
		this.MOTIVODTOOBSERVACIONES = searchElement(domDocument,"motivodtoobservaciones");
		this.IDMOTIVOABONO = super.strToIntDef(searchElement(domDocument,"idmotivoabono"), 0);
		this.GARANTIZADO = super.strToIntDef(searchElement(domDocument,"garantizado"), 0) == 1;
		this.OBSERVACIONES = searchElement(domDocument,"observaciones");
		
		// aux first holds each linea node and is then reassigned to each modificador and promocion
		// under it. That is why the line element is also kept separately in nodoAux.
		Node aux;
		int linea, modif, promo;
		// getElementsByTagName returns every linea element in the document at any depth, in
		// document order, so lines are appended in the order they appear in the reply.
		NodeList nodeList = domDocument.getElementsByTagName("linea");
	
		// With no linea elements the loop does not run and lineas gets nothing new. Entries are
		// only appended here and nothing in this method empties the collection first.
		for (int i = 0; i < nodeList.getLength(); i++) {			
			aux = nodeList.item(i);
			// AddLinea returns the index of the new entry. Every getLinea call below uses that
			// index, so all these assignments fill the same line.
			linea = this.lineas.AddLinea();
			
			// Line fields use searchElementNodo on the linea node instead of the document. Tags
			// that also exist in the header, such as codvendedor, tipodelivery or horamarchado,
			// are therefore looked up relative to this line.
			this.lineas.getLinea(linea).NUMLINEA = super.strToIntDef(searchElementNodo(aux,"numlinea"), 0);
			this.lineas.getLinea(linea).CODARTICULO = super.strToIntDef(searchElementNodo(aux,"codarticulo"), 0);
			this.lineas.getLinea(linea).DESCRIPCION = searchElementNodo(aux,"descripcion");
			this.lineas.getLinea(linea).UNIDADES = super.strToDouble(searchElementNodo(aux,"unidades"));
			this.lineas.getLinea(linea).PRECIO = super.strToDouble(searchElementNodo(aux,"precio"));
			this.lineas.getLinea(linea).PRECIOIVA = super.strToDouble(searchElementNodo(aux,"precioiva"));
			this.lineas.getLinea(linea).PRECIODEFECTO = super.strToDouble(searchElementNodo(aux,"preciodefecto"));
			this.lineas.getLinea(linea).PRECIOCOSTE = super.strToDouble(searchElementNodo(aux,"preciocoste"));
			this.lineas.getLinea(linea).CODTASA1 = super.strToIntDef(searchElementNodo(aux,"codtasa1"), 0);
			this.lineas.getLinea(linea).CODTASA2 = super.strToIntDef(searchElementNodo(aux,"codtasa2"), 0);
			this.lineas.getLinea(linea).ORDEN = super.strToIntDef(searchElementNodo(aux,"orden"), 0);
			this.lineas.getLinea(linea).CODVENDEDOR = super.strToIntDef(searchElementNodo(aux,"codvendedor"), 0);
			this.lineas.getLinea(linea).CODFORMATO = super.strToIntDef(searchElementNodo(aux,"codformato"), 0);
			this.lineas.getLinea(linea).CODMACRO = super.strToIntDef(searchElementNodo(aux,"codmacro"), 0);
			this.lineas.getLinea(linea).TIPO = searchElementNodo(aux,"tipo");
			// Same rule as the header flags: impreso counts as true only when it parses to exactly
			// 1.
			this.lineas.getLinea(linea).IMPRESO = super.strToIntDef(searchElementNodo(aux,"impreso"), 0) == 1;
			this.lineas.getLinea(linea).ESMENU = super.strToIntDef(searchElementNodo(aux,"esmenu"), 0) == 1;
			this.lineas.getLinea(linea).PORCCARGO = super.strToDouble(searchElementNodo(aux,"porccargo"));
			this.lineas.getLinea(linea).HORA = searchElementNodo(aux,"hora");
			this.lineas.getLinea(linea).REFERENCIA = searchElementNodo(aux,"referencia");
			this.lineas.getLinea(linea).FACTPORHORA = searchElementNodo(aux,"factporhora");
			this.lineas.getLinea(linea).CERRADO = super.strToIntDef(searchElementNodo(aux,"cerrado"), 0) == 1;
			this.lineas.getLinea(linea).CONSUMADIC = super.strToIntDef(searchElementNodo(aux,"consumadic"), 0);
			this.lineas.getLinea(linea).CODFAMILIA = super.strToIntDef(searchElementNodo(aux,"codfamilia"), 0);
			this.lineas.getLinea(linea).DIVIDIDA = super.strToIntDef(searchElementNodo(aux,"dividida"), 0) == 1;
			this.lineas.getLinea(linea).SERVIDO = super.strToIntDef(searchElementNodo(aux,"servido"), 0) == 1;
			this.lineas.getLinea(linea).SORDERTIQUET = searchElementNodo(aux,"sordertiquet");
			this.lineas.getLinea(linea).NORDERTIQUET = super.strToIntDef(searchElementNodo(aux,"nordertiquet"), 0);
			this.lineas.getLinea(linea).NUMRESERVA = searchElementNodo(aux,"numreserva");
			this.lineas.getLinea(linea).IDTALONARIO = super.strToIntDef(searchElementNodo(aux,"idtalonario"), 0);
			this.lineas.getLinea(linea).CODTARIFA = super.strToIntDef(searchElementNodo(aux,"codtarifa"), 0);
			this.lineas.getLinea(linea).IDLINEAMINUTA = super.strToIntDef(searchElementNodo(aux,"idlineaminuta"), 0);
			this.lineas.getLinea(linea).FAMILIAAENA = super.strToIntDef(searchElementNodo(aux,"familiaaena"), 0);
			this.lineas.getLinea(linea).IDMOTIVODTO = super.strToIntDef(searchElementNodo(aux,"idmotivodto"), 0);
			this.lineas.getLinea(linea).IDENTRADA = searchElementNodo(aux,"identrada");
			this.lineas.getLinea(linea).TIPOTARJENTRADA = super.strToIntDef(searchElementNodo(aux,"tipotarjentrada"), 0);
			this.lineas.getLinea(linea).HORAMARCHADO = searchElementNodo(aux,"horamarchado");
			this.lineas.getLinea(linea).UDSABONADAS = super.strToDouble(searchElementNodo(aux,"udsabonadas"));
			this.lineas.getLinea(linea).TASAESPECIAL = super.strToIntDef(searchElementNodo(aux,"tasaespecial"), 0) == 1;
			this.lineas.getLinea(linea).CAMBIOMESA = super.strToIntDef(searchElementNodo(aux,"cambiomesa"), 0) == 1;
			this.lineas.getLinea(linea).HORACOCINA = searchElementNodo(aux,"horacocina");
			this.lineas.getLinea(linea).GUIDLINEA = searchElementNodo(aux,"guidlinea");
			this.lineas.getLinea(linea).ESTIPOABONO = super.strToIntDef(searchElementNodo(aux,"estipoabono"), 0) == 1;
			this.lineas.getLinea(linea).ENTRADAGENERADA = super.strToIntDef(searchElementNodo(aux,"entradagenerada"), 0) == 1;
			this.lineas.getLinea(linea).FACTPORFRANJA = super.strToIntDef(searchElementNodo(aux,"factporfranja"), 0) == 1;
			this.lineas.getLinea(linea).GUIDLINEAABONO = searchElementNodo(aux,"guidlineaabono");
			this.lineas.getLinea(linea).POSICIONIMPRESION = super.strToIntDef(searchElementNodo(aux,"posicionimpresion"), 0);
			this.lineas.getLinea(linea).ESREGALOMIXMATCH = super.strToIntDef(searchElementNodo(aux,"esregalomixmatch"), 0) == 1;
			this.lineas.getLinea(linea).TIPODELIVERY = super.strToIntDef(searchElementNodo(aux,"tipodelivery"), 0);
			this.lineas.getLinea(linea).IDMOTIVOABONO = super.strToIntDef(searchElementNodo(aux,"idmotivoabono"), 0);
			this.lineas.getLinea(linea).NUMCONSUMICIONES = super.strToIntDef(searchElementNodo(aux,"numconsumiciones"), 0);
			this.lineas.getLinea(linea).ISPRECIO2 = super.strToIntDef(searchElementNodo(aux,"isprecio2"), 0) == 1;
			this.lineas.getLinea(linea).CODFAVORITO = super.strToIntDef(searchElementNodo(aux,"codfavorito"), 0);
			this.lineas.getLinea(linea).CODARTORG = super.strToIntDef(searchElementNodo(aux,"codartorg"), 0);
			this.lineas.getLinea(linea).IMPORTEANTESPROMOCIONAENA = super.strToDouble(searchElementNodo(aux,"importeantespromocionaena"));
			this.lineas.getLinea(linea).IMPORTEIVAANTESPROMOCIONAENA = super.strToDouble(searchElementNodo(aux,"importeivaantespromocionaena"));
			this.lineas.getLinea(linea).DTOANTESSERVART = super.strToDouble(searchElementNodo(aux,"dtoantesservart"));
			this.lineas.getLinea(linea).IDMOTIVODTOANTESSERVART = super.strToIntDef(searchElementNodo(aux,"idmotivoantesservart"), 0);
			this.lineas.getLinea(linea).REGALOMENU = super.strToIntDef(searchElementNodo(aux,"regalomenu"), 0) == 1;
			this.lineas.getLinea(linea).MARCHADO = super.strToIntDef(searchElementNodo(aux,"marchado"), 0) == 1;
			this.lineas.getLinea(linea).ORDENORG = super.strToIntDef(searchElementNodo(aux,"ordenorg"), 0);
			this.lineas.getLinea(linea).FECHAORDENARETENER = searchElementNodo(aux,"fechaordenaretener");
			this.lineas.getLinea(linea).PRECIOCAMBIADO = super.strToDouble(searchElementNodo(aux,"preciocambiado"));
			this.lineas.getLinea(linea).CONSUBTOTAL = super.strToIntDef(searchElementNodo(aux,"consubtotal"), 0) == 1;
			this.lineas.getLinea(linea).CONTROLARUNIDADES = super.strToIntDef(searchElementNodo(aux,"controlarunidades"), 0) == 1;
			this.lineas.getLinea(linea).UNIDADESINI = super.strToDouble(searchElementNodo(aux,"unidadesini"));
			this.lineas.getLinea(linea).ACUMULADO = super.strToIntDef(searchElementNodo(aux,"acumulado"), 0) == 1;
			this.lineas.getLinea(linea).MOTIVODTOOBSERVACIONES = searchElementNodo(aux,"motivodtoobservaciones");
			this.lineas.getLinea(linea).ORDERTICKETIMPSERIE = searchElementNodo(aux,"orderticketimpserie");
			this.lineas.getLinea(linea).ORDERTICKETIMPNUMERO = super.strToIntDef(searchElementNodo(aux,"orderticketimpnumero"), 0);
			this.lineas.getLinea(linea).IMPCONSUMICIONES = super.strToIntDef(searchElementNodo(aux,"impconsumiciones"), 0);
			this.lineas.getLinea(linea).CODTASAC = super.strToIntDef(searchElementNodo(aux,"codtasac"), 0);
			this.lineas.getLinea(linea).IMPORTEANTESPROMOCION = super.strToDouble(searchElementNodo(aux,"importeantespromocion"));
			this.lineas.getLinea(linea).IMPORTEANTESPROMOCIONIVA = super.strToDouble(searchElementNodo(aux,"importeantespromocioniva"));
			this.lineas.getLinea(linea).DTOANTESPROMOCION = super.strToDouble(searchElementNodo(aux,"dtoantespromocion"));
			this.lineas.getLinea(linea).TARIFAANTESPROMOCION = super.strToIntDef(searchElementNodo(aux,"tarifaantespromocion"), 0);
			
			// The item is cast to Element because Node has no getElementsByTagName. The cast holds
			// because that list contains only elements. Keeping the line in nodoAux lets the
			// promocion search below still reach it after aux has been reassigned in the modifier
			// loop.
			Element nodoAux = (Element) nodeList.item(i);
			// Searches all descendants of this line, not only its direct children, so every
			// modificador nested anywhere under this linea is attached to it.
			NodeList nodeList2 = nodoAux.getElementsByTagName("modificador");	
			
			//Se busca si hay modificadores.
			for (int j = 0; j < nodeList2.getLength(); j++) {
				// aux now points at the modifier, so every searchElementNodo call in this loop
				// reads the modifier's own tags, not the line's.
				aux = nodeList2.item(j);
				
				// AddModif returns the index of the new entry in this line's modificadores
				// collection. The assignments below fill that entry through getModif.
				modif = this.lineas.getLinea(linea).modificadores.AddModif();
				this.lineas.getLinea(linea).modificadores.getModif(modif).NUMMODIF = super.strToIntDef(searchElementNodo(aux,"nummodif"), 0);
				this.lineas.getLinea(linea).modificadores.getModif(modif).DESCRIPCION = searchElementNodo(aux,"descripcion");
				this.lineas.getLinea(linea).modificadores.getModif(modif).INCPRECIO = super.strToDouble(searchElementNodo(aux,"incprecio"));
				this.lineas.getLinea(linea).modificadores.getModif(modif).CODMODIF = super.strToIntDef(searchElementNodo(aux,"codmodif"), 0);
				this.lineas.getLinea(linea).modificadores.getModif(modif).CODARTICULO = super.strToIntDef(searchElementNodo(aux,"codarticulo"), 0);
				this.lineas.getLinea(linea).modificadores.getModif(modif).ORDEN = super.strToIntDef(searchElementNodo(aux,"orden"), 0);
				this.lineas.getLinea(linea).modificadores.getModif(modif).NIVEL = super.strToIntDef(searchElementNodo(aux,"nivel"), 0);
				this.lineas.getLinea(linea).modificadores.getModif(modif).ESARTICULO = super.strToIntDef(searchElementNodo(aux,"esarticulo"), 0);
				this.lineas.getLinea(linea).modificadores.getModif(modif).DOSIS = super.strToDouble(searchElementNodo(aux,"dosis"));
				this.lineas.getLinea(linea).modificadores.getModif(modif).UNIDADES = super.strToDouble(searchElementNodo(aux,"unidades"));
				// anulado follows the same equals-1 rule as the other flags.
				this.lineas.getLinea(linea).modificadores.getModif(modif).ANULADO = super.strToIntDef(searchElementNodo(aux,"anulado"), 0) == 1;
				this.lineas.getLinea(linea).modificadores.getModif(modif).INCPRECIOBASE = super.strToDouble(searchElementNodo(aux,"incpreciobase"));
				this.lineas.getLinea(linea).modificadores.getModif(modif).DIVISION = super.strToIntDef(searchElementNodo(aux,"division"), 0);
				this.lineas.getLinea(linea).modificadores.getModif(modif).PORDOSIS = super.strToIntDef(searchElementNodo(aux,"pordosis"), 0) == 1;
				this.lineas.getLinea(linea).modificadores.getModif(modif).UDSELABORACION = super.strToDouble(searchElementNodo(aux,"udselaboracion"));
				this.lineas.getLinea(linea).modificadores.getModif(modif).NUMPARTES = super.strToIntDef(searchElementNodo(aux,"numpartes"), 0);
				this.lineas.getLinea(linea).modificadores.getModif(modif).INCPRECIOSINDIVS = super.strToDouble(searchElementNodo(aux,"incpreciosindivs"));
				this.lineas.getLinea(linea).modificadores.getModif(modif).IDLINEAMODIFMINUTA = super.strToIntDef(searchElementNodo(aux,"idlineamodifminuta"), 0);
				this.lineas.getLinea(linea).modificadores.getModif(modif).CODFORMATO = super.strToIntDef(searchElementNodo(aux,"codformato"), 0);
				this.lineas.getLinea(linea).modificadores.getModif(modif).HORAMARCHADO = searchElementNodo(aux,"horamarchado");
				this.lineas.getLinea(linea).modificadores.getModif(modif).DEPLUGIN = super.strToIntDef(searchElementNodo(aux,"deplugin"), 0) == 1;
				this.lineas.getLinea(linea).modificadores.getModif(modif).PORPESO = super.strToIntDef(searchElementNodo(aux,"porpeso"), 0) == 1;
				this.lineas.getLinea(linea).modificadores.getModif(modif).MARCHADO = super.strToIntDef(searchElementNodo(aux,"marchado"), 0) == 1;
				this.lineas.getLinea(linea).modificadores.getModif(modif).ORDENORG = super.strToIntDef(searchElementNodo(aux,"ordenorg"), 0);
				this.lineas.getLinea(linea).modificadores.getModif(modif).FECHAORDENARETENER = searchElementNodo(aux,"fechaordenaretener");
				this.lineas.getLinea(linea).modificadores.getModif(modif).DEVUELTO = super.strToIntDef(searchElementNodo(aux,"devuelto"), 0) == 1;
				this.lineas.getLinea(linea).modificadores.getModif(modif).CONTROLARUNIDADES = super.strToIntDef(searchElementNodo(aux,"controlarunidades"), 0) == 1;
				this.lineas.getLinea(linea).modificadores.getModif(modif).CONSUMADIC = super.strToIntDef(searchElementNodo(aux,"consumadic"), 0);
				this.lineas.getLinea(linea).modificadores.getModif(modif).NUMCONSUMICIONES = super.strToIntDef(searchElementNodo(aux,"numconsumiciones"), 0);
				this.lineas.getLinea(linea).modificadores.getModif(modif).IMPCONSUMICIONES = super.strToIntDef(searchElementNodo(aux,"impconsumiciones"), 0);
				this.lineas.getLinea(linea).modificadores.getModif(modif).GUIDMODIF = searchElementNodo(aux,"guidmodif");
			}
			
			// Line promotions are searched from nodoAux, not aux, which now holds the last
			// modifier. They read importepromocion and importepromocioniva, while the header
			// promotions below read importe and importeiva.
			NodeList nodeList3 = nodoAux.getElementsByTagName("promocion");		
			//Se busca si hay promociones de la linea.
			for (int j = 0; j < nodeList3.getLength(); j++) {
				// As with modifiers, the promotion node replaces aux, so its fields are read
				// relative to that node.
				aux = nodeList3.item(j);
				
				// The new promotion goes into this line's promociones collection, separate from
				// the header-level this.promociones filled later.
				promo = this.lineas.getLinea(linea).promociones.AddPromo();
				
				this.lineas.getLinea(linea).promociones.getPromo(promo).IDPROMOCION = super.strToIntDef(searchElementNodo(aux,"idpromocion"), 0);
				this.lineas.getLinea(linea).promociones.getPromo(promo).IMPORTEPROMOCION = super.strToDouble(searchElementNodo(aux,"importepromocion"));
				this.lineas.getLinea(linea).promociones.getPromo(promo).IMPORTEPROMOCIONIVA = super.strToDouble(searchElementNodo(aux,"importepromocioniva"));
				this.lineas.getLinea(linea).promociones.getPromo(promo).DTO = super.strToDouble(searchElementNodo(aux,"dto"));
				this.lineas.getLinea(linea).promociones.getPromo(promo).IMPORTEDTO = super.strToDouble(searchElementNodo(aux,"importedto"));
				this.lineas.getLinea(linea).promociones.getPromo (promo).IMPORTEDTOIVA = super.strToDouble(searchElementNodo(aux,"importedtoiva"));
				this.lineas.getLinea(linea).promociones.getPromo(promo).SUBACCIONMM = super.strToIntDef(searchElementNodo(aux,"subaccionmm"), 0);
			}
		}
		
		// This list again holds every promocion in the document, including the line promotions
		// already stored above. The loop therefore filters by ancestry so that none is added
		// twice.
		NodeList nodeList4 = domDocument.getElementsByTagName("promocion");
		
		// Solo las promociones de cabecera (promociones dentro de tla)
		for (int i = 0; i < nodeList4.getLength(); i++) {
			aux = nodeList4.item(i);
			// Both the parent and the grandparent are checked, because the tag name alone cannot
			// tell header promotions from line promotions.
			Node nNodo = aux.getParentNode();
			
			// Accepts only a promocion whose parent is promociones and whose grandparent is tla,
			// with names compared without case. For example, tla > promociones > promocion is
			// added, while linea > promociones > promocion is skipped because its grandparent is
			// linea. The && short-circuits, so if the parent is the Document, whose node name is
			// #document, the first test fails and getParentNode is never called on it.
			if (nNodo.getNodeName().equalsIgnoreCase("promociones") && nNodo.getParentNode().getNodeName().equalsIgnoreCase("tla")){
				// Header promotions are stored in the object's own promociones collection, not in
				// any line, and only their id, importe and importeiva are read.
				promo = this.promociones.AddPromo();
				this.promociones.getPromo(promo).IDPROMOCION = super.strToIntDef(searchElementNodo(aux,"idpromocion"), 0);
				this.promociones.getPromo(promo).IMPORTE = super.strToDouble(searchElementNodo(aux,"importe"));
				this.promociones.getPromo(promo).IMPORTEIVA = super.strToDouble(searchElementNodo(aux,"importeiva"));				
			}				
		}
	}
}
