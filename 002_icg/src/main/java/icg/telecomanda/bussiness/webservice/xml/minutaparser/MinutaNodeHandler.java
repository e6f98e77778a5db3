/*
 * Root handler for the minuta document: it builds the Ticket from the header, then enriches its
 * lines and merges coupons. The cabecera child is parsed by HeaderHandler; when it ends, the
 * ticket is created from the header fields and its sale rate is loaded. The lineas child is parsed
 * by LinesHandler straight into the ticket's line list. Product and format data are then
 * bulk-loaded by id and merged into every line. The cupones child is parsed into a local CuponLine
 * list seeded with the ticket's current coupons, which is written back as strings when it ends.
 * The header must come before lines and coupons, since both use the ticket it creates.
 */
package icg.telecomanda.bussiness.webservice.xml.minutaparser;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.dao.implementation.FormatDao;
import icg.telecomanda.bussiness.dao.implementation.ProductDao;
import icg.telecomanda.bussiness.entities.CuponLine;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketId;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.webservice.xml.tools.NodeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MinutaNodeHandler extends NodeHandler {
    public static final String ROOT_NODE_NAME = "minuta";
    private Ticket ticket = null;
    /**
     * Working list shared with CuponesHandler between the start and the end of the cupones
     * element.
     */
    private List<CuponLine> cuponline = new ArrayList<>();


    public Ticket getTicket() {
        return ticket;
    }
    @Inject
    private ProductDao productDao;
    @Inject
    private FormatDao formatDao;

    public MinutaNodeHandler(Stack<NodeHandler> handlersStack) {
        super(ROOT_NODE_NAME, handlersStack);
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {

        if (localName.equals("cabecera")) {
            // Create a new HeaderHandler.
            this.handlersStack.push(new HeaderHandler(this.handlersStack));
        } else if (localName.equals("lineas")) {
            // Fails fast when lineas appears before cabecera has produced the ticket.
            Nulls.check(ticket);
            // Create a new LinesHandler and assign ticket to it.
            this.handlersStack.push(new LinesHandler(this.handlersStack, ticket.getLineas(), ticket.getHeader()));
        } else if (localName.equals("cupones")) {
            // The list handed to CuponesHandler starts with the ticket's current coupons.
            for (String cup : ticket.getCupones())  cuponline.add(new CuponLine(cup));
            this.handlersStack.push(new CuponesHandler(this.handlersStack, this.cuponline));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    }

    @Override
    public void childNodeEnd(String nodeName, NodeHandler childNodeHandler) throws SAXException {

        // cabecera is matched ignoring case; the other child names must match exactly.
        if (nodeName.equalsIgnoreCase("cabecera")) {
            if (!(childNodeHandler instanceof HeaderHandler))
                throw new RuntimeException("Invalid node handler");
            HeaderHandler header = (HeaderHandler) childNodeHandler;
            // The ticket's identity comes from the room, table and customer ids. All other header
            // fields are copied through the fluent setters that follow.
            ticket = new Ticket(new TicketId(header.roomId, header.tableId, header.customerId), header.customerName);
            ticket.getHeader()
                    .withSellerId(header.sellerId)
                    .withHasSubtotal(header.hasSubtotal)
                    .withIdServiceType(header.idServiceType)
                    .withGuests(header.comensales)
                    .withSerieSubtotal(header.serieSubtotal)
                    .withNumeroSubtotal(header.numeroSubtotal)
                    .withFoSubtotal(header.foSubtotal)
                    .withNSubtotal(header.nSubtotal)

                    //Asignación de Fidelizacion
                    .withIdTarjetaCliente(header.idTarjetaCliente)
                    .withIdMotivoDto(header.idMotivoDto)
                    .withDto(header.dto)
                    .withNumServicio(header.numServicio)
                    .withSerieFiscal(header.serieFiscal)
                    .withSerieFiscal2(header.serieFiscal2)
                    .withImpresiones(header.impresiones)
                    .withNumeroFiscal(header.numeroFiscal)
                    //Cargo y descuento de servicio
                    .withCargoServArt(header.cargoServArt)
                    .withDtoServArt(header.dtoServArt)

                    .withImporteCargoServArt(header.importeCargoServArt)
                    .withImporteDtoServArt(header.importeDtoServArt)

                    .withCargoAntesServArt(header.cargoAntesServArt)
                    .withIdMotivoAntesServArt(header.idMotivoAntesServArt)
                    //Almacenamos alias
                    .withAliasMesa(header.aliasMesa)
                    .withAliasEspera(header.aliasEspera);

            try {
                // If the sale rate fails to load, the stack trace is printed and the whole parse
                // is aborted with a RuntimeException.
                ticket.loadSaleRate(header.saleRate);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("SaleRate could not be loaded");
            }
        } else if (nodeName.equals("lineas")) {
            try {
                //Tarifline contiene a solo product y format, tarifline modifiers son metidos desde modlineshandler
                HashMap<Integer, Product> productHashMap;
                HashMap<Integer, Format> productformatHashMap;
                // Both maps are keyed by id and fetched once for all lines, rather than with one
                // query per line.
                productHashMap = productDao.getProductsHashByIds(ticket.getLineas());
                productformatHashMap = formatDao.getFormatsHashByIds(ticket.getLineas());

                //Actualizar tarifline con diccionarios
                for (TicketLine line : ticket.getLineas()) {
                    // Each line gets a fresh Product. Catalog data is copied first when the id is
                    // known. The values parsed from the XML then go on top, so description, tax
                    // id, price and favourite code always come from the minuta.
                    Product p = new Product();
                    Format pr = new Format();
                    if (productHashMap.containsKey(line.getProduct().getId()))
                        p.Clone(productHashMap.get(line.getProduct().getId()));
                    // When the id is not in the catalog map, p keeps its default id. For -9999 the
                    // id is set explicitly so the line keeps it.
                    if(line.getProduct().getId()==-9999) p.setProductId(line.getProduct().getId()); //Si se trata del articulo Temporal, le asignamos el product id correcto
                    p.setDescription(line.getProduct().getDescription());
                    p.setIdTaxSale1(line.getProduct().getIdTaxSale1());
                    p.setPrice(line.getProduct().getPrice());

                    //Asignamos codigo favorito si lo tuviera
                    p.setCodFavorito(line.getProduct().getCodFavorito());

                    line.setProduct(p);

                    // A format id of 0 means no format, and the line's format is set to null.
                    if(line.getFormat().getId()!=0) {
                        Product cock = null;
                        // The cocktail product is captured before setFormat, reduced to just its
                        // id, and set again afterwards.
                        if (line.getcocktailProduct()!=null) cock = new Product(line.getcocktailProduct().getId());
                        productformatHashMap.get(line.getFormat().getId()).Clone(pr);
                        line.setFormat(pr);
                        if (cock!=null) line.setCocktailProduct(cock);
                    }else{
                        line.setFormat(null);
                    }
                }
            } catch (ConnectionException e) {
                // Wrapped because SAX callbacks cannot throw the checked ConnectionException.
                throw new RuntimeException(e);
            }
        } else if (nodeName.equals("cupones")) {
            // The coupons are turned back into their strings and replace the ticket's list in a
            // single call.
            List<String> Wtfmate = new ArrayList<>();
            for (CuponLine ws: cuponline) Wtfmate.add(ws.getCupon());
            ticket.setCupones(Wtfmate);
        }
    }
}
