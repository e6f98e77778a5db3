/*
 * Serializes a minuta into XML text for the setminutadirecta operation, writing one string per XML
 * line into a list that the caller supplies. The constructor fixes the inherited operacion value.
 * addToXML first lets TXMLMinuta append its own entries, then appends the header elements, an
 * optional <lineas> block and an optional minuta-level <promociones> block, always in that order.
 * Values become text through the inherited intToStr, doubleToStr and boolToStr helpers or the
 * local xmlText escaper, and a few are concatenated directly. The list is the only shared state,
 * so the document's element order is exactly the order of the add calls.
 */
package icg.telecomanda.bussiness.entities;

import java.util.List;

/**
 * Changes only the operation name and extends the XML body. Every value it writes is a field that
 * is not declared here and is reached through TXMLMinuta, read at the moment addToXML runs, so
 * those fields must be filled in before serialization.
 */
public class TXMLSetMinutaDirecta extends TXMLMinuta{
    public TXMLSetMinutaDirecta(){
        // operacion is inherited, and assigning it in the constructor means every instance carries
        // this value before any serialization call.
        operacion = "setminutadirecta";
    }

    /**
     * Appends in place and returns nothing, and the caller reads the XML from the list afterwards.
     * Nothing is cleared first, so a second call on the same list appends a second full copy of
     * every element below.
     */
    @Override
    protected void addToXML(List<String> list) {
        // Runs before any local add so that the parent's entries come first. Moving this call
        // would shift the header elements ahead of whatever TXMLMinuta writes.
        super.addToXML(list);

        // Header elements are flat, unindented children. Each add produces exactly one complete
        // open-value-close element in one list entry, so the list entries never need joining
        // mid-element.
        list.add("<sala>"+intToStr(SALA)+"</sala>");
        list.add("<mesa>"+intToStr(MESA)+"</mesa>");
        list.add("<codcliente>"+intToStr(CODCLIENTE)+"</codcliente>");
        list.add("<codtarifa>"+intToStr(CODTARIFA)+"</codtarifa>");
        list.add("<porccargo>"+doubleToStr(PORCCARGO)+"</porccargo>");
        list.add("<ocupada>"+boolToStr(OCUPADA)+"</ocupada>");
        list.add("<usada>"+boolToStr(USADA)+"</usada>");
        list.add("<consubtotal>"+boolToStr(CONSUBTOTAL)+"</consubtotal>");
        list.add("<conrecargo>"+boolToStr(CONRECARGO)+"</conrecargo>");
        list.add("<comensales>"+intToStr(COMENSALES)+"</comensales>");
        // HORAINICIO is joined by plain string concatenation rather than through a converter or
        // xmlText, so its text appears exactly as Java's string conversion renders it. HORACOCINA
        // and FECHAINI below are written the same way.
        list.add("<horainicio>"+HORAINICIO+"</horainicio>");
        // Free-text fields pass through xmlText, so a series value such as A<1 arrives as A&lt;1
        // instead of starting a tag.
        list.add("<serie>"+xmlText(SERIE)+"</serie>");
        list.add("<numero>"+intToStr(NUMERO)+"</numero>");
        list.add("<n>"+xmlText(N)+"</n>");
        list.add("<ordenactual>"+intToStr(ORDENACTUAL)+"</ordenactual>");
        list.add("<impresiones>"+intToStr(IMPRESIONES)+"</impresiones>");
        list.add("<ordenfijado>"+intToStr(ORDENFIJADO)+"</ordenfijado>");
        list.add("<idtarjeta>"+intToStr(IDTARJETA)+"</idtarjeta>");

        // This header-level codvendedor is separate from the per-line codvendedor inside each
        // <linea>. The same tag names (porccargo, tasaespecial, tipodelivery and others) recur at
        // both levels, and a reader tells them apart only by nesting depth.
        list.add("<codvendedor>"+intToStr(CODVENDEDOR)+"</codvendedor>");

        list.add("<ordenmarchado>"+intToStr(ORDENMARCHADO)+"</ordenmarchado>");
        list.add("<supedido>"+xmlText(SUPEDIDO)+"</supedido>");
        list.add("<idhotel>"+intToStr(IDHOTEL)+"</idhotel>");
        list.add("<tipotarjeta>"+intToStr(TIPOTARJETA)+"</tipotarjeta>");
        list.add("<aliastarjeta>"+xmlText(ALIASTARJETA)+"</aliastarjeta>");
        list.add("<alias>"+xmlText(ALIAS)+"</alias>");
        list.add("<idminuta>"+intToStr(IDMINUTA)+"</idminuta>");
        list.add("<aliasespera>"+xmlText(ALIASESPERA)+"</aliasespera>");
        list.add("<preautorizada>"+boolToStr(PREAUTORIZADA)+"</preautorizada>");

        // Monetary and percentage header values all go through doubleToStr, so their number format
        // is whatever that inherited helper produces.
        list.add("<servcargo>"+doubleToStr(SERVCARGO)+"</servcargo>");

        list.add("<tipodelivery>"+intToStr(TIPODELIVERY)+"</tipodelivery>");
        list.add("<connota>"+boolToStr(CONNOTA)+"</connota>");
        list.add("<numerofiscal>"+intToStr(NUMEROFISCAL)+"</numerofiscal>");
        list.add("<horacocina>"+HORACOCINA+"</horacocina>");
        list.add("<idmotivodto>"+intToStr(IDMOTIVODTO)+"</idmotivodto>");
        list.add("<fechaini>"+FECHAINI+"</fechaini>");
        list.add("<coddireccionenvio>"+intToStr(CODDIRECCIONENVIO)+"</coddireccionenvio>");
        list.add("<seriefiscal>"+xmlText(SERIEFISCAL)+"</seriefiscal>");
        list.add("<seriefiscal2>"+xmlText(SERIEFISCAL2)+"</seriefiscal2>");
        list.add("<numservicio>"+intToStr(NUMSERVICIO)+"</numservicio>");
        list.add("<dlycodfp>"+intToStr(DLYCODFP)+"</dlycodfp>");
        list.add("<codpostal>"+xmlText(CODPOSTAL)+"</codpostal>");
        list.add("<tarjetaconplugin>"+boolToStr(TARJETACONPLUGIN)+"</tarjetaconplugin>");
        list.add("<tasaespecialcliente>"+boolToStr(TASAESPECIALCLIENTE)+"</tasaespecialcliente>");

        list.add("<dtoantespromocionaena>"+doubleToStr(DTOANTESPROMOCIONAENA)+"</dtoantespromocionaena>");

        list.add("<cargoservart>"+doubleToStr(CARGOSERVART)+"</cargoservart>");

        list.add("<cargosantesservart>"+doubleToStr(CARGOSANTESSERVART)+"</cargosantesservart>");

        list.add("<idmotivodtoantesservart>"+intToStr(IDMOTIVODTOANTESSERVART)+"</idmotivodtoantesservart>");

        list.add("<dtoservart>"+doubleToStr(DTOSERVART)+"</dtoservart>");

        list.add("<importecargoservart>"+doubleToStr(IMPORTECARGOSERVART)+"</importecargoservart>");

        list.add("<importedtoservart>"+doubleToStr(IMPORTEDTOSERVART)+"</importedtoservart>");

        list.add("<codvendedorxml>"+intToStr(CODVENDEDORXML)+"</codvendedorxml>");
        list.add("<puntosdto>"+intToStr(PUNTOSDTO)+"</puntosdto>");
        list.add("<tasaespecial>"+boolToStr(TASAESPECIAL)+"</tasaespecial>");

        list.add("<totalneto>"+doubleToStr(TOTALNETO)+"</totalneto>");

        list.add("<motivodtoobservaciones>"+xmlText(MOTIVODTOOBSERVACIONES)+"</motivodtoobservaciones>");
        list.add("<idmotivoabono>"+intToStr(IDMOTIVOABONO)+"</idmotivoabono>");
        list.add("<garantizado>"+boolToStr(GARANTIZADO)+"</garantizado>");
        list.add("<observaciones>"+xmlText(OBSERVACIONES)+"</observaciones>");

        // When there are no lines, no <lineas> wrapper is written at all, rather than an empty
        // element. The modifier block and both promotion blocks follow the same rule.
        if (lineas.count()>0){
            list.add("<lineas>");
            // count() is re-read on every pass and getLinea is indexed from 0 to count()-1, so
            // lines are written in collection order. For example, two lines produce one <lineas>
            // holding two <linea> children.
            for (int i=0;i<lineas.count();i++){
                TMinutaLin linea = lineas.getLinea(i);
                // The leading spaces are part of each string, two per nesting level. They only
                // affect readability, since each entry already holds a whole element.
                list.add("  <linea>");
                list.add("    <numlinea>"+intToStr(linea.NUMLINEA)+"</numlinea>");
                list.add("    <codarticulo>"+intToStr(linea.CODARTICULO)+"</codarticulo>");
                list.add("    <descripcion>"+xmlText(linea.DESCRIPCION)+"</descripcion>");

                // Quantity and the four price variants that follow are all converted by
                // doubleToStr, keeping one numeric format across them.
                list.add("    <unidades>"+doubleToStr(linea.UNIDADES)+"</unidades>");

                list.add("    <precio>"+doubleToStr(linea.PRECIO)+"</precio>");

                list.add("    <precioiva>"+doubleToStr(linea.PRECIOIVA)+"</precioiva>");

                list.add("    <preciodefecto>"+doubleToStr(linea.PRECIODEFECTO)+"</preciodefecto>");

                list.add("    <preciocoste>"+doubleToStr(linea.PRECIOCOSTE)+"</preciocoste>");

                list.add("    <codtasa1>"+intToStr(linea.CODTASA1)+"</codtasa1>");
                list.add("    <codtasa2>"+intToStr(linea.CODTASA2)+"</codtasa2>");
                list.add("    <orden>"+intToStr(linea.ORDEN)+"</orden>");
                list.add("    <codvendedor>"+intToStr(linea.CODVENDEDOR)+"</codvendedor>");
                list.add("    <codformato>"+intToStr(linea.CODFORMATO)+"</codformato>");
                list.add("    <codmacro>"+intToStr(linea.CODMACRO)+"</codmacro>");
                list.add("    <tipo>"+xmlText(linea.TIPO)+"</tipo>");
                list.add("    <impreso>"+boolToStr(linea.IMPRESO)+"</impreso>");
                list.add("    <esmenu>"+boolToStr(linea.ESMENU)+"</esmenu>");

                list.add("    <porccargo>"+doubleToStr(linea.PORCCARGO)+"</porccargo>");

                // HORA and FACTPORHORA are concatenated without conversion or escaping, unlike
                // their neighbours. HORAMARCHADO, HORACOCINA, the two GUID fields and
                // FECHAORDENARETENER further down are written the same way.
                list.add("    <hora>"+linea.HORA+"</hora>");
                list.add("    <referencia>"+xmlText(linea.REFERENCIA)+"</referencia>");
                list.add("    <factporhora>"+linea.FACTPORHORA+"</factporhora>");
                list.add("    <cerrado>"+boolToStr(linea.CERRADO)+"</cerrado>");
                list.add("    <consumadic>"+intToStr(linea.CONSUMADIC)+"</consumadic>");
                list.add("    <codfamilia>"+intToStr(linea.CODFAMILIA)+"</codfamilia>");
                list.add("    <dividida>"+boolToStr(linea.DIVIDIDA)+"</dividida>");
                list.add("    <servido>"+boolToStr(linea.SERVIDO)+"</servido>");
                list.add("    <sordertiquet>"+xmlText(linea.SORDERTIQUET)+"</sordertiquet>");
                list.add("    <nordertiquet>"+intToStr(linea.NORDERTIQUET)+"</nordertiquet>");
                list.add("    <numreserva>"+xmlText(linea.NUMRESERVA)+"</numreserva>");
                list.add("    <idtalonario>"+intToStr(linea.IDTALONARIO)+"</idtalonario>");
                list.add("    <codtarifa>"+intToStr(linea.CODTARIFA)+"</codtarifa>");
                list.add("    <idlineaminuta>"+intToStr(linea.IDLINEAMINUTA)+"</idlineaminuta>");
                list.add("    <familiaaena>"+intToStr(linea.FAMILIAAENA)+"</familiaaena>");
                list.add("    <idmotivodto>"+intToStr(linea.IDMOTIVODTO)+"</idmotivodto>");
                list.add("    <identrada>"+xmlText(linea.IDENTRADA)+"</identrada>");
                list.add("    <tipotarjentrada>"+intToStr(linea.TIPOTARJENTRADA)+"</tipotarjentrada>");
                list.add("    <horamarchado>"+linea.HORAMARCHADO+"</horamarchado>");

                list.add("    <udsabonadas>"+doubleToStr(linea.UDSABONADAS)+"</udsabonadas>");

                list.add("    <tasaespecial>"+boolToStr(linea.TASAESPECIAL)+"</tasaespecial>");
                list.add("    <cambiomesa>"+boolToStr(linea.CAMBIOMESA)+"</cambiomesa>");
                list.add("    <horacocina>"+linea.HORACOCINA+"</horacocina>");
                // GUIDLINEA goes into the text as-is, so whatever string form the field has is
                // exactly what appears between the tags.
                list.add("    <guidlinea>"+linea.GUIDLINEA+"</guidlinea>");
                list.add("    <estipoabono>"+boolToStr(linea.ESTIPOABONO)+"</estipoabono>");
                list.add("    <entradagenerada>"+boolToStr(linea.ENTRADAGENERADA)+"</entradagenerada>");
                list.add("    <factporfranja>"+boolToStr(linea.FACTPORFRANJA)+"</factporfranja>");
                list.add("    <guidlineaabono>"+linea.GUIDLINEAABONO+"</guidlineaabono>");
                list.add("    <posicionimpresion>"+intToStr(linea.POSICIONIMPRESION)+"</posicionimpresion>");
                list.add("    <esregalomixmatch>"+boolToStr(linea.ESREGALOMIXMATCH)+"</esregalomixmatch>");
                list.add("    <tipodelivery>"+intToStr(linea.TIPODELIVERY)+"</tipodelivery>");
                list.add("    <idmotivoabono>"+intToStr(linea.IDMOTIVOABONO)+"</idmotivoabono>");
                list.add("    <numconsumiciones>"+intToStr(linea.NUMCONSUMICIONES)+"</numconsumiciones>");
                list.add("    <isprecio2>"+boolToStr(linea.ISPRECIO2)+"</isprecio2>");
                list.add("    <codfavorito>"+intToStr(linea.CODFAVORITO)+"</codfavorito>");
                list.add("    <codartorg>"+intToStr(linea.CODARTORG)+"</codartorg>");
                list.add("    <dtoantespromocionaena>"+doubleToStr(linea.DTOANTESPROMOCIONAENA)+"</dtoantespromocionaena>");
                list.add("    <importeantespromocionaena>"+doubleToStr(linea.IMPORTEANTESPROMOCIONAENA)+"</importeantespromocionaena>");
                list.add("    <importeivaantespromocionaena>"+doubleToStr(linea.IMPORTEIVAANTESPROMOCIONAENA)+"</importeivaantespromocionaena>");
                list.add("    <dtoantesservart>"+doubleToStr(linea.DTOANTESSERVART)+"</dtoantesservart>");
                list.add("    <idmotivodtoantesservart>"+intToStr(linea.IDMOTIVODTOANTESSERVART)+"</idmotivodtoantesservart>");
                list.add("    <regalomenu>"+boolToStr(linea.REGALOMENU)+"</regalomenu>");
                list.add("    <marchado>"+boolToStr(linea.MARCHADO)+"</marchado>");
                list.add("    <ordenorg>"+intToStr(linea.ORDENORG)+"</ordenorg>");
                list.add("    <fechaordenaretener>"+linea.FECHAORDENARETENER+"</fechaordenaretener>");
                list.add("    <preciocambiado>"+doubleToStr(linea.PRECIOCAMBIADO)+"</preciocambiado>");
                list.add("    <consubtotal>"+boolToStr(linea.CONSUBTOTAL)+"</consubtotal>");
                list.add("    <controlarunidades>"+boolToStr(linea.CONTROLARUNIDADES)+"</controlarunidades>");
                list.add("    <unidadesini>"+doubleToStr(linea.UNIDADESINI)+"</unidadesini>");
                list.add("    <acumulado>"+boolToStr(linea.ACUMULADO)+"</acumulado>");
                list.add("    <motivodtoobservaciones>"+xmlText(linea.MOTIVODTOOBSERVACIONES)+"</motivodtoobservaciones>");
                list.add("    <orderticketimpserie>"+xmlText(linea.ORDERTICKETIMPSERIE)+"</orderticketimpserie>");
                list.add("    <orderticketimpnumero>"+intToStr(linea.ORDERTICKETIMPNUMERO)+"</orderticketimpnumero>");
                list.add("    <impconsumiciones>"+intToStr(linea.IMPCONSUMICIONES)+"</impconsumiciones>");
                list.add("    <codtasac>"+intToStr(linea.CODTASAC)+"</codtasac>");

                list.add("    <importeantespromocion>"+doubleToStr(linea.IMPORTEANTESPROMOCION)+"</importeantespromocion>");
                list.add("    <importeantespromocioniva>"+doubleToStr(linea.IMPORTEANTESPROMOCIONIVA)+"</importeantespromocioniva>");
                list.add("    <dtoantespromocion>"+doubleToStr(linea.DTOANTESPROMOCION)+"</dtoantespromocion>");

                list.add("    <tarifaantespromocion>"+intToStr(linea.TARIFAANTESPROMOCION)+"</tarifaantespromocion>");

                // The modifier block sits inside the current <linea>, after all of that line's
                // scalar elements. A line with 3 modifiers yields one <modificadores> with 3
                // <modificador> children, and a line with none gets no block. The inner loop uses
                // j so the outer index i is left untouched.
                if (linea.modificadores.count()>0){
                    list.add("    <modificadores>");
                    for (int j=0;j<linea.modificadores.count();j++){
                        // getModif(j) takes modifiers by position, so their output order follows
                        // the order of the line's modifier collection.
                        TMinutaModif modif = linea.modificadores.getModif(j);
                        list.add("      <modificador>");

                        list.add("        <nummodif>"+intToStr(modif.NUMMODIF)+"</nummodif>");
                        list.add("        <descripcion>"+xmlText(modif.DESCRIPCION)+"</descripcion>");
                        // INCPRECIO is concatenated directly, while INCPRECIOBASE and
                        // INCPRECIOSINDIVS further down go through doubleToStr, so their textual
                        // formats can differ.
                        list.add("        <incprecio>"+modif.INCPRECIO+"</incprecio>");
                        list.add("        <codmodif>"+intToStr(modif.CODMODIF)+"</codmodif>");
                        list.add("        <codarticulo>"+intToStr(modif.CODARTICULO)+"</codarticulo>");
                        list.add("        <orden>"+intToStr(modif.ORDEN)+"</orden>");
                        list.add("        <nivel>"+intToStr(modif.NIVEL)+"</nivel>");
                        list.add("        <esarticulo>"+intToStr(modif.ESARTICULO)+"</esarticulo>");
                        list.add("        <dosis>"+doubleToStr(modif.DOSIS)+"</dosis>");
                        list.add("        <unidades>"+doubleToStr(modif.UNIDADES)+"</unidades>");
                        list.add("        <anulado>"+boolToStr(modif.ANULADO)+"</anulado>");
                        list.add("        <incpreciobase>"+doubleToStr(modif.INCPRECIOBASE)+"</incpreciobase>");
                        list.add("        <division>"+intToStr(modif.DIVISION)+"</division>");
                        list.add("        <pordosis>"+boolToStr(modif.PORDOSIS)+"</pordosis>");
                        list.add("        <udselaboracion>"+doubleToStr(modif.UDSELABORACION)+"</udselaboracion>");
                        list.add("        <numpartes>"+intToStr(modif.NUMPARTES)+"</numpartes>");
                        list.add("        <incpreciosindivs>"+doubleToStr(modif.INCPRECIOSINDIVS)+"</incpreciosindivs>");
                        list.add("        <idlineamodifminuta>"+intToStr(modif.IDLINEAMODIFMINUTA)+"</idlineamodifminuta>");
                        list.add("        <codformato>"+intToStr(modif.CODFORMATO)+"</codformato>");
                        // HORAMARCHADO and, a few lines below, FECHAORDENARETENER and GUIDMODIF
                        // are concatenated without conversion, following the same pattern as the
                        // line-level time fields.
                        list.add("        <horamarchado>"+modif.HORAMARCHADO+"</horamarchado>");
                        list.add("        <deplugin>"+boolToStr(modif.DEPLUGIN)+"</deplugin>");
                        list.add("        <porpeso>"+boolToStr(modif.PORPESO)+"</porpeso>");
                        list.add("        <marchado>"+boolToStr(modif.MARCHADO)+"</marchado>");
                        list.add("        <ordenorg>"+intToStr(modif.ORDENORG)+"</ordenorg>");
                        list.add("        <fechaordenretener>"+modif.FECHAORDENARETENER+"</fechaordenretener>");

                        list.add("        <devuelto>"+boolToStr(modif.DEVUELTO)+"</devuelto>");
                        list.add("        <controlarunidades>"+boolToStr(modif.CONTROLARUNIDADES)+"</controlarunidades>");
                        list.add("        <consumoadic>"+intToStr(modif.CONSUMADIC)+"</consumoadic>");
                        list.add("        <numconsumiciones>"+intToStr(modif.NUMCONSUMICIONES)+"</numconsumiciones>");
                        list.add("        <impconsumiciones>"+intToStr(modif.IMPCONSUMICIONES)+"</impconsumiciones>");

                        list.add("        <guidmodif>"+modif.GUIDMODIF+"</guidmodif>");

                        // Each modifier closes before the next one opens, and the wrapper closes
                        // only after the loop, keeping every <modificador> inside <modificadores>.
                        list.add("      </modificador>");
                    }
                    list.add("    </modificadores>");
                }

                // Per-line promotions are written after the modifiers within the same <linea>.
                // They come from TMinutaLinPromo and carry more children than the minuta-level
                // promotions written after </lineas>. The index k keeps i and j free.
                if (linea.promociones.count()>0){
                    list.add("    <promociones>");
                    for (int k=0;k<linea.promociones.count();k++){
                        // getPromo(k) is read by position, so promotions appear in the order of
                        // the line's own collection. The minuta-level collection is separate.
                        TMinutaLinPromo promo = linea.promociones.getPromo(k);
                        list.add("      <promocion>");
                        list.add("        <idpromocion>"+intToStr(promo.IDPROMOCION)+"</idpromocion>");

                        list.add("        <importepromocion>"+doubleToStr(promo.IMPORTEPROMOCION)+"</importepromocion>");

                        list.add("        <importepromocioniva>"+doubleToStr(promo.IMPORTEPROMOCIONIVA)+"</importepromocioniva>");

                        list.add("        <dto>"+doubleToStr(promo.DTO)+"</dto>");

                        list.add("        <importedto>"+doubleToStr(promo.IMPORTEDTO)+"</importedto>");

                        list.add("        <importedtoiva>"+doubleToStr(promo.IMPORTEDTOIVA)+"</importedtoiva>");

                        list.add("        <subaccionmm>"+intToStr(promo.SUBACCIONMM)+"</subaccionmm>");
                        list.add("      </promocion>");
                    }
                    list.add("    </promociones>");
                }

                // Written only after both optional sub-blocks, so modifiers and line promotions
                // always end up nested inside their own line.
                list.add("  </linea>");
            }
            // Closes the wrapper once, after the last line. Because the whole block is guarded by
            // the count check above, an opening <lineas> is never left unclosed.
            list.add("</lineas>");
        }

        // Minuta-level promotions always follow </lineas>. They reuse the
        // <promociones>/<promocion> tag names of the per-line blocks, but here they sit at header
        // depth with only idpromocion, importe and importeiva children.
        if (promociones.count()>0){
            list.add("<promociones>");
            for (int i=0;i<promociones.count();i++){
                // TMinutaPromo is a different type from the per-line TMinutaLinPromo, and getPromo
                // here reads from the minuta's own promociones collection.
                TMinutaPromo promo = promociones.getPromo(i);
                list.add("  <promocion>");
                list.add("    <idpromocion>"+intToStr(promo.IDPROMOCION)+"</idpromocion>");

                // Both amounts use doubleToStr, matching how the per-line promotion amounts are
                // written.
                list.add("    <importe>"+doubleToStr(promo.IMPORTE)+"</importe>");

                list.add("    <importeiva>"+doubleToStr(promo.IMPORTEIVA)+"</importeiva>");
                list.add("  </promocion>");
            }
            list.add("</promociones>");
        }
    }

    /**
     * Local escaper for text fields. String.valueOf turns a null into the four characters null
     * before any escaping, so a null field is emitted as that text, not as an empty element. Any
     * non-string object is rendered through its toString first.
     */
    private static String xmlText(Object value) {
        // The ampersand is replaced first. If it were replaced last, it would re-escape the
        // entities made by the other steps and turn a<b into a&amp;lt;b instead of a&lt;b. Quotes
        // and apostrophes are escaped as well, so the same text could also sit inside an attribute
        // value.
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

}
