/*
 * Client-side calls to a SOAP service for seller data. They list sellers a page at a time, resolve
 * seller ids from passwords, and read names, photos, registration and till state. They also check
 * sellers in and out, and fetch each seller's option flags and the button menus a seller type may
 * use. Every public method builds an ordered parameter list headed by the configured JSON password
 * and calls the inherited callWebservice. It turns a response that responseOk rejects into an
 * EICGException carrying the service's error text, then reads the output values by property index.
 * List results come from a SAX handler nested below, which appends into a field of this instance
 * that the calling method resets just before parsing, so calls on one instance must not overlap.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Page;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.entities.SellerConfig;
import icg.telecomanda.bussiness.entities.SellerMenus;
import icg.telecomanda.bussiness.webservice.interfaces.ISellersWebservice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.kobjects.base64.Base64;
import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

public class SellersWebservice extends BaseWebservice implements ISellersWebservice {

    /**
     * Filled by SellersHandler during getSellersPage; a new list is created on each call, so a
     * page already returned keeps its own list.
     */
    private List<Seller> sellerList = null;
    /**
     * Target of MenuOptionsHandler; getButtons11 points it at a fresh list, while getButtonsMenus
     * points it first at the tables menu and then at the sale menu, so the handler appends
     * wherever this field refers at parse time.
     */
    private List<Seller.TOpcionesVendedor> menu = null;
    /**
     * Filled by SellerIdHandler; recreated at the start of getRegisteredSellers.
     */
    private List<Integer> sellerIdList = null;
    /**
     * Set by LineasHandler and returned by reimprimir; reimprimir clears it on each call, so it
     * returns what the last ROW of that call stored, or an empty string.
     */
    private String lineas = "";

    /**
     * numPage is copied into the page as given; only the total page count comes from the service.
     */
    @Override
    public Page<Seller> getSellersPage(int numPage, int elementsPerPage) throws Exception {
        sellerList = new ArrayList<Seller>();
        List<Parameter> params = new ArrayList<Parameter>();
        Page<Seller> page = new Page<Seller>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("NumPagina", numPage));
        params.add(new Parameter("ElementosPorPagina", elementsPerPage));
        params.add(new Parameter("XMLVendedores", ""));
        params.add(new Parameter("TotalPaginas", 1));
        params.add(new Parameter("MsgError", ""));

        // Output parameters come back by position in the order they were listed: property 1 is the
        // seller XML, 2 the total page count and 3 the error text.
        SoapObject so = callWebservice("GetPagVendedores", params, 30);
        if (responseOk(so) == false) {
            throw new EICGException(so.getProperty(3).toString());
        }

        page.setNumPage(numPage);
        // A non-numeric page count throws NumberFormatException here, even though responseOk
        // accepted the response.
        page.setTotalPages(Integer.parseInt(so.getProperty(2).toString()));
        // Parsing appends one Seller per ROW element to sellerList, which was reset at the top of
        // this method, and the page then takes that same list.
        getParser().parse(new ByteArrayInputStream(so.getProperty(1).toString().getBytes()), new SellersHandler());
        page.setElements(sellerList);

        return page;
    }

    @Override
    public int getIdSellerByPassRegistry(String passRegistry) throws Exception {
        List<Parameter> params = new ArrayList<Parameter>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("PassRegistro", passRegistry));
        params.add(new Parameter("CodVendedor", -1));
        params.add(new Parameter("MsgError", ""));

        // The outputs are CodVendedor at property 1 and MsgError at property 2; throughout this
        // class the error text is read from the last output position.
        SoapObject so = callWebservice("GetCodVendedorByPassRegistro", params, 30);

        if (responseOk(so) == false) {
            throw new EICGException(so.getProperty(2).toString());
        }

        // Integer.parseInt throws NumberFormatException if the returned text is not a plain
        // integer.
        return Integer.parseInt(so.getProperty(1).toString());
    }

    @Override
    public boolean isSellerRegistered(int codVendedor) throws Exception {
        List<Parameter> params = new ArrayList<Parameter>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("CodVendedor", codVendedor));
        params.add(new Parameter("Registrado", false));
        params.add(new Parameter("MsgError", ""));

        SoapObject so = callWebservice("VendedorRegistrado", params, 30);

        if (responseOk(so) == false) {
            throw new EICGException(so.getProperty(2).toString());
        }

        // Boolean.valueOf yields true only for the text true in any letter case; any other reply,
        // including an empty one, gives false.
        return Boolean.valueOf(so.getProperty(1).toString());
    }

    @Override
    public String getSellerName(int codVendedor) throws Exception {
        List<Parameter> params = new ArrayList<Parameter>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("CodVendedor", codVendedor));
        params.add(new Parameter("Nombre", ""));
        params.add(new Parameter("MsgError", ""));

        SoapObject so = callWebservice("GetNombreVendedor", params, 30);

        if (responseOk(so) == false) {
            throw new EICGException(so.getProperty(2).toString());
        }

        return so.getProperty(1).toString();
    }

    @Override
    public byte[] getSellerPhoto(int codVendedor) throws Exception {
        List<Parameter> params = new ArrayList<Parameter>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("CodVendedor", codVendedor));
        params.add(new Parameter("Foto", ""));
        params.add(new Parameter("MsgError", ""));

        SoapObject so = callWebservice("GetFotoVendedor", params, 30);

        if (responseOk(so) == false) {
            throw new EICGException(so.getProperty(2).toString());
        } else {
            String img64 = so.getProperty(1).toString();
            // A reply of NULL, in any case, yields a null result instead of decoded bytes, so
            // callers must handle null.
            if (!img64.equalsIgnoreCase("NULL")) {
                // Any other text is treated as Base64 and decoded into the raw image bytes.
                return Base64.decode(img64);
            }
        }

        return null;
    }

    /**
     * Same request shape as getIdSellerByPassRegistry, but sent to GetSellerIdByEntryPass with
     * EntryPass and SellerId as the parameter names.
     */
    @Override
    public int getIdSellerByPassEntry(String passwordEntrada) throws IOException, XmlPullParserException, EICGException, Exception {
        List<Parameter> params = new ArrayList<Parameter>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("EntryPass", passwordEntrada));
        params.add(new Parameter("SellerId", -1));
        params.add(new Parameter("MsgError", ""));

        SoapObject so = callWebservice("GetSellerIdByEntryPass", params, 30);

        if (responseOk(so) == false) {
            throw new EICGException(so.getProperty(2).toString());
        }

        return Integer.parseInt(so.getProperty(1).toString());
    }

    @Override
    public String getSellerEntryPass(int pVendedorId) throws Exception {
        List<Parameter> params = new ArrayList<Parameter>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("SellerId", pVendedorId));
        params.add(new Parameter("EntryPass", ""));
        params.add(new Parameter("MsgError", ""));

        SoapObject so = callWebservice("GetSellerEntryPass", params, 30);

        if (responseOk(so) == false) {
            throw new EICGException(so.getProperty(2).toString());
        }

        String pass = so.getProperty(1).toString();

        // An empty EntryPass element reaches this code as the text anyType{}; mapping it to an
        // empty string keeps that marker away from callers.
        if (pass.equalsIgnoreCase("anyType{}")) {
            return "";
        }

        return pass;
    }

    @Override
    public int getRegisteredSellerByPassword(String password) throws Exception {
        List<Parameter> params = new ArrayList<Parameter>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("PassRegistry", password));
        params.add(new Parameter("CodSeller", -1));
        params.add(new Parameter("MsgError", ""));

        SoapObject so = callWebservice("GetRegisteredSellerByPassword", params, 30);

        if (responseOk(so) == false) {
            throw new EICGException(so.getProperty(2).toString());
        }

        // Integer.valueOf is unboxed to int; non-numeric text throws NumberFormatException.
        return Integer.valueOf(so.getProperty(1).toString());
    }

    @Override
    public void checkIn(int codSeller) throws Exception {
        List<Parameter> params = new ArrayList<Parameter>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("CodSeller", codSeller));
        params.add(new Parameter("MsgError", ""));

        // CheckIn has only MsgError as output, so the error text sits at property 1 instead of 2.
        SoapObject so = callWebservice("CheckIn", params, 30);

        if (responseOk(so) == false) {
            throw new EICGException(so.getProperty(1).toString());
        }
    }

    @Override
    public void checkOut(int codSeller) throws Exception {
        List<Parameter> params = new ArrayList<Parameter>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("CodSeller", codSeller));
        params.add(new Parameter("MsgError", ""));

        // Mirrors checkIn; the error text is again at property 1.
        SoapObject so = callWebservice("CheckOut", params, 30);

        if (responseOk(so) == false) {
            throw new EICGException(so.getProperty(1).toString());
        }
    }

    @Override
    public List<Seller.TOpcionesVendedor> getButtons11(int idSellerType) throws Exception {
        List<Parameter> params = new ArrayList<Parameter>();
        // A new list per call, so the list returned by an earlier call is not changed by this
        // parse.
        menu = new ArrayList<Seller.TOpcionesVendedor>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("SellerType", idSellerType));
        params.add(new Parameter("XMLButtons", ""));
        params.add(new Parameter("MsgError", ""));

        SoapObject so = callWebservice("GetSellerTypeButtons", params, 30);

        if (responseOk(so) == false) {
            throw new EICGException(so.getProperty(2).toString());
        }

        // MenuOptionsHandler appends the recognised buttons to menu in document order.
        getParser().parse(new ByteArrayInputStream(so.getProperty(1).toString().getBytes()), new MenuOptionsHandler());

        // Options that the terminal configuration disallows are removed after parsing: OpcTotal
        // when isPermitirCobrar is false, both subtotal kinds when isPermitirSubtotal is false.
        // List.remove drops only the first equal element, so a button sent twice keeps one copy.
        if (!config.isPermitirCobrar()) {
            menu.remove(Seller.TOpcionesVendedor.OpcTotal);
        }

        if (!config.isPermitirSubtotal()) {
            menu.remove(Seller.TOpcionesVendedor.OpcSubtotal);
            menu.remove(Seller.TOpcionesVendedor.OpcSubtotalN);
        }

        return menu;
    }

    @Override
    public List<Integer> getRegisteredSellers() throws Exception {
        List<Parameter> params = new ArrayList<Parameter>();
        sellerIdList = new ArrayList<Integer>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("XMLVendedores", ""));
        params.add(new Parameter("MsgError", ""));

        SoapObject so = callWebservice("GetRegisteredSellers", params, 30);

        if (responseOk(so) == false) {
            throw new EICGException(so.getProperty(2).toString());
        }

        // Each ROW element contributes its CODVENDEDOR attribute; an empty XML reply leaves the
        // list empty.
        getParser().parse(new ByteArrayInputStream(so.getProperty(1).toString().getBytes()), new SellerIdHandler());
        return sellerIdList;
    }

    @Override
    public SellerConfig getConfig(int codVendedor) throws Exception {
        List<Parameter> params = new ArrayList<Parameter>();
        // This local SellerConfig shadows the config field, which is why the password is read
        // through this.config.
        SellerConfig config = new SellerConfig();

        params.add(new Parameter("Password", this.config.getJSONPassword()));
        params.add(new Parameter("CodVendedor", codVendedor));
        params.add(new Parameter("Opciones", ""));
        params.add(new Parameter("OpcionesValores", ""));
        params.add(new Parameter("MsgError", ""));

        // The EICGException for a rejected response and any index or number failure inside this
        // block are caught below and rethrown as a new EICGException with the same message. Only
        // an XmlPullParserException mentioning unexpected type is swallowed; the config is then
        // returned with whatever flags were set before it, none if the call itself threw.
        try {
            SoapObject so = callWebservice("GetConfigSeller1", params, 10);

            if (responseOk(so) == false) {
                throw new EICGException(so.getProperty(3).toString());
            }
            // Opciones is a string of flag characters read by zero-based position: substring(i, i
            // + 1) is the single character at index i, and a flag is on when it is 1. For example,
            // if s starts with 0001, index 3 is 1, so setCanAccessTablesOtherSellers(true).
            String s = so.getProperty(1).toString();
            // These unguarded reads need at least 61 characters because of index 60; a shorter
            // string throws StringIndexOutOfBoundsException, which the outer catch turns into an
            // EICGException.
            config.setCanAccessTablesOtherSellers(s.substring(3, 4).equalsIgnoreCase("1"));
            config.setCanChangeSala(s.substring(60, 61).equalsIgnoreCase("1"));
            config.setCanChangeTableWithSubtotal(s.substring(23, 24).equalsIgnoreCase("1"));
            config.setCanReturnProductsWithSubtotal(s.substring(25, 26).equalsIgnoreCase("1"));
            config.setForceCompleteOrdersMenu(s.substring(26, 27).equalsIgnoreCase("1"));
            config.setCanDeleteProductsWithSubtotal(s.substring(28, 29).equalsIgnoreCase("1"));
            config.setCanCreateCustomer(s.substring(15, 16).equalsIgnoreCase("1"));
            config.setCanEditCustomer(s.substring(16, 17).equalsIgnoreCase("1"));
            // Each of these reads is wrapped on its own, so a string shorter than index 61, 62 and
            // so on still loads and the missing flag defaults to false.
            try {
                config.setCanSellRound(s.substring(61, 62).equalsIgnoreCase("1"));
            } catch (Exception e) {
                config.setCanSellRound(false);
            }
            try {
                config.setCanRefund(s.substring(62, 63).equalsIgnoreCase("1"));
            } catch (Exception e) {
                config.setCanRefund(false);
            }
            try {
                config.setCajonVendedor(s.substring(63, 64).equalsIgnoreCase("1"));
            } catch (Exception e) {
                config.setCajonVendedor(false);
            }
            try {
                // This flag is inverted: it is set when the character at index 6 is 0, not 1.
                config.setModifImportePropinas(s.substring(6, 7).equalsIgnoreCase("0"));
            } catch (Exception e) {
                config.setModifImportePropinas(false);
            }
            try {
                config.setShowCamposLibresInfo(s.substring(59, 60).equalsIgnoreCase("1"));
            } catch (Exception e) {
                config.setShowCamposLibresInfo(false);
            }
            try {
                config.setAddArticulosMenu(s.substring(11, 12).equalsIgnoreCase("1"));
            } catch (Exception e) {
                config.setAddArticulosMenu(false);
            }
            try {
                config.setRepetirInvitaciones(s.substring(64, 65).equalsIgnoreCase("1"));
            } catch (Exception e) {
                config.setRepetirInvitaciones(false);
            }
            try {
                config.setRepetirConDescuento(s.substring(65, 66).equalsIgnoreCase("1"));
            } catch (Exception e) {
                config.setRepetirConDescuento(false);
            }
            // Property 2 holds OpcionesValores; the error text for this call is at property 3.
            getOpcionesValores(config, so.getProperty(2).toString());

        } catch (XmlPullParserException e) {
            if (!e.getMessage().contains("unexpected type")) {
                throw new EICGException(e.getMessage());
            }
        } catch (Exception e) {
            throw new EICGException(e.getMessage());
        }

        return config;
    }

    private void getOpcionesValores(SellerConfig config, String pOpcionesValores) {
        // StringTokenizer skips empty tokens, so a leading pipe as in |5 still makes 5 the first
        // token.
        StringTokenizer st = new StringTokenizer(pOpcionesValores, "|");
        // Only the first pipe-separated value is used, for setDtoMax, after a comma decimal
        // separator is turned into a dot. So 12,5|3 gives 12.5, and a string with no tokens gives
        // 0. A non-numeric token throws NumberFormatException, which getConfig wraps in an
        // EICGException.
        config.setDtoMax(Float.parseFloat((st.hasMoreTokens()) ? st.nextToken().replace(",", ".") : "0"));
    }

    /**
     * Collects the CODVENDEDOR attribute of every ROW element into sellerIdList; other elements
     * are ignored.
     */
    private class SellerIdHandler extends DefaultHandler {

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
            // Both strings are interned, so == compares the element names by content; the match is
            // case-sensitive on the qualified name, as in every handler here.
            if (name.intern() == "ROW".intern()) {
                sellerIdList.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODVENDEDOR")));
            }
        }
    }

    /**
     * Builds one Seller per ROW element from its CODVENDEDOR, NOMBRECORTO, PASSWORDENTRADA,
     * CONIMAGEN and NOMBREVENDEDOR attributes, in document order.
     */
    private class SellersHandler extends DefaultHandler {

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
            Seller seller;

            if (name.intern() == "ROW".intern()) {
                seller = new Seller();

                seller.setSellerId(XmlDataUtils.getIntegerValue(attributes.getValue("CODVENDEDOR")));
                seller.setName(XmlDataUtils.getStringValue(attributes.getValue("NOMBRECORTO")));
                seller.setEntryPassword(XmlDataUtils.getStringValue(attributes.getValue("PASSWORDENTRADA")));
                seller.setWithPhoto(XmlDataUtils.getBooleanValue(attributes.getValue("CONIMAGEN")));
                seller.setNombreCompleto(XmlDataUtils.getStringValue(attributes.getValue("NOMBREVENDEDOR")));

                sellerList.add(seller);
            }
        }
    }

    /**
     * Maps the BOTON attribute of each ROW, ignoring case, to one seller option and appends it to
     * the list menu refers to at that moment. Unrecognised labels are skipped, duplicates are
     * kept, and document order is preserved.
     */
    private class MenuOptionsHandler extends DefaultHandler {

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
            if (name.intern() == "ROW".intern()) {
                String boton = XmlDataUtils.getStringValue(attributes.getValue("BOTON"));
                // equalsIgnoreCase compares whole strings, so SUBTOTAL and SUBTOTALN, or
                // FIJARORDEN and FIJARORDEN1, never match each other's branch.
                if (boton.equalsIgnoreCase("TOTAL")) {
                    menu.add(Seller.TOpcionesVendedor.OpcTotal);
                } else if (boton.equalsIgnoreCase("SUBTOTAL")) {
                    menu.add(Seller.TOpcionesVendedor.OpcSubtotal);
                } else if (boton.equalsIgnoreCase("CLIENTE")) {
                    menu.add(Seller.TOpcionesVendedor.OpcCliente);
                } else if (boton.equalsIgnoreCase("COMENTARIOS")) {
                    menu.add(Seller.TOpcionesVendedor.OpcComentarios);
                } else if (boton.equalsIgnoreCase("DTOTOTAL")) {
                    menu.add(Seller.TOpcionesVendedor.OpcDtoTotal);
                } else if (boton.equalsIgnoreCase("MARCHORDEN")) {
                    menu.add(Seller.TOpcionesVendedor.OpcMarcharOrden);
                } else if (boton.equalsIgnoreCase("CARGOHAB")) {
                    menu.add(Seller.TOpcionesVendedor.OpcCargoHab);
                } else if (boton.equalsIgnoreCase("CARGOSALON")) {
                    menu.add(Seller.TOpcionesVendedor.OpcCargoSalon);
                } else if (boton.equalsIgnoreCase("REGHOTEL")) {
                    menu.add(Seller.TOpcionesVendedor.OpcRegHotel);
                } else if (boton.equalsIgnoreCase("SERVIMP")) {
                    menu.add(Seller.TOpcionesVendedor.OpcServImprimir);
                } else if (boton.equalsIgnoreCase("SERVNOIMP")) {
                    menu.add(Seller.TOpcionesVendedor.OpcServNoImprimir);
                } else if (boton.equalsIgnoreCase("NOTA")) {
                    menu.add(Seller.TOpcionesVendedor.OpcNota);
                } else if (boton.equalsIgnoreCase("SUBTOTALN")) {
                    menu.add(Seller.TOpcionesVendedor.OpcSubtotalN);
                } else if (boton.equalsIgnoreCase("CAMBIOPRECIO")) {
                    menu.add(Seller.TOpcionesVendedor.OpcCambioPrecio);
                } else if (boton.equalsIgnoreCase("DTOLINEA")) {
                    menu.add(Seller.TOpcionesVendedor.OpcDtoLinea);
                } else if (boton.equalsIgnoreCase("FRACCIONAR")) {
                    menu.add(Seller.TOpcionesVendedor.OpcFraccionar);
                } else if (boton.equalsIgnoreCase("CAMBIOMESA")) {
                    menu.add(Seller.TOpcionesVendedor.OpcCambioMesa);
                } else if (boton.equalsIgnoreCase("MODIFICADORES")) {
                    menu.add(Seller.TOpcionesVendedor.OpcModificadores);
                } else if (boton.equalsIgnoreCase("ADDMENU")) {
                    menu.add(Seller.TOpcionesVendedor.OpcAddAMenu);
                } else if (boton.equalsIgnoreCase("INVITAR")) {
                    menu.add(Seller.TOpcionesVendedor.OpcInvitar);
                } else if (boton.equalsIgnoreCase("CAMBIOSALA")) {
                    menu.add(Seller.TOpcionesVendedor.OpcCambioSala);
                } else if (boton.equalsIgnoreCase("FIJARTURNO")) {
                    menu.add(Seller.TOpcionesVendedor.OpcFijarTurno);
                } else if (boton.equalsIgnoreCase("CAMBIOORDEN")) {
                    menu.add(Seller.TOpcionesVendedor.OpcCambioOrden);
                } else if (boton.equalsIgnoreCase("FIJARORDEN")) {
                    menu.add(Seller.TOpcionesVendedor.OpcFijarOrden);
                } else if (boton.equalsIgnoreCase("ABONAR")) {
                    menu.add(Seller.TOpcionesVendedor.OpcAbonar);
                } else if (boton.equalsIgnoreCase("DEVOLVER")) {
                    menu.add(Seller.TOpcionesVendedor.OpcDevolver);
                } else if (boton.equalsIgnoreCase("COMENTARIOLIBRE")) {
                    menu.add(Seller.TOpcionesVendedor.OpcComentarioLibre);
                } else if (boton.equalsIgnoreCase("TARIFA")) {
                    menu.add(Seller.TOpcionesVendedor.OpcTarifa);
                } else if (boton.equalsIgnoreCase("TARJETA")) {
                    menu.add(Seller.TOpcionesVendedor.OpcTarjeta);
                } else if (boton.equalsIgnoreCase("COMENSALES")) {
                    menu.add(Seller.TOpcionesVendedor.OpcComensales);
                } else if (boton.equalsIgnoreCase("JUNTARMESAS")) {
                    menu.add(Seller.TOpcionesVendedor.OpcJuntarMesas);
                } else if (boton.equalsIgnoreCase("SEPARARMESAS")) {
                    menu.add(Seller.TOpcionesVendedor.OpcSepararMesas);
                } else if (boton.equalsIgnoreCase("CUENTAS")) {
                    menu.add(Seller.TOpcionesVendedor.OpcCuentas);
                } else if (boton.equalsIgnoreCase("SERVIRORDEN")) {
                    menu.add(Seller.TOpcionesVendedor.OpcServirOrden);
                } else if (boton.equalsIgnoreCase("CORREGIR")) {
                    menu.add(Seller.TOpcionesVendedor.OpcCorregir);
                } else if (boton.equalsIgnoreCase("DESCRIPCION")) {
                    menu.add(Seller.TOpcionesVendedor.OpcDescripcion);
                } else if (boton.equalsIgnoreCase("INFOHABITACION")) {
                    menu.add(Seller.TOpcionesVendedor.OpcInfoHab);
                } else if (boton.equalsIgnoreCase("LISTAARTICULOS")) {
                    menu.add(Seller.TOpcionesVendedor.OpcListaArticulos);
                } else if (boton.equalsIgnoreCase("ENVIARMENSAJE")) {
                    // Labels and option names do not always line up, as with ENVIARMENSAJE giving
                    // OpcMensajesCocina, so a new label must be matched to the exact text the
                    // service sends.
                    menu.add(Seller.TOpcionesVendedor.OpcMensajesCocina);
                } else if (boton.equalsIgnoreCase("INFOARTICULO")) {
                    menu.add(Seller.TOpcionesVendedor.OpcInfoArticulo);
                } else if (boton.equalsIgnoreCase("REIMPRIMIRPEDIDO")) {
                    menu.add(Seller.TOpcionesVendedor.OpcReimprimirPedido);
                } else if (boton.equalsIgnoreCase("ALIASMESA")) {
                    menu.add(Seller.TOpcionesVendedor.OpcAliasMesa);
                } else if (boton.equalsIgnoreCase("ABRIRCAJON")) {
                    menu.add(Seller.TOpcionesVendedor.OpcAbrirCajon);
                } else if (boton.equalsIgnoreCase("TIPOSERVICIO1")) {
                    menu.add(Seller.TOpcionesVendedor.OpcTipoServicio1);
                } else if (boton.equalsIgnoreCase("TIPOSERVICIO2")) {
                    menu.add(Seller.TOpcionesVendedor.OpcTipoServicio2);
                } else if (boton.equalsIgnoreCase("TIPOSERVICIO3")) {
                    menu.add(Seller.TOpcionesVendedor.OpcTipoServicio3);
                } else if (boton.equalsIgnoreCase("TIPOSERVICIO4")) {
                    menu.add(Seller.TOpcionesVendedor.OpcTipoServicio4);
                } else if (boton.equalsIgnoreCase("FIJARORDEN1")) {
                    menu.add(Seller.TOpcionesVendedor.OpcFijarOrden1);
                } else if (boton.equalsIgnoreCase("FIJARORDEN2")) {
                    menu.add(Seller.TOpcionesVendedor.OpcFijarOrden2);
                } else if (boton.equalsIgnoreCase("ARTESPECIALES")) {
                    menu.add(Seller.TOpcionesVendedor.OpcArtEspeciales);
                } else if (boton.equalsIgnoreCase("REIMPDOC")) {
                    // REIMPDOC is the last label checked; any value after this chain is dropped
                    // without error.
                    menu.add(Seller.TOpcionesVendedor.OpcReimprimirDoc);
                }
            }
        }
    }

    // Método que llama al WS reimprimirDoc2
    @Override
    public String reimprimir() throws Exception {
        List<Parameter> params = new ArrayList<Parameter>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        // ImpresionLocal is sent as true exactly when the configured printer is not marked remote.
        params.add(new Parameter("ImpresionLocal", !config.getPrinter().isIsRemota()));
        params.add(new Parameter("XMLLines", ""));
        params.add(new Parameter("MsgError", ""));

        SoapObject so = callWebservice("reimprimirDoc2", params, 30);

        if (responseOk(so) == false) {
            throw new EICGException(so.getProperty(2).toString());
        }

        // The parse is skipped when the line XML is empty or the anyType{} text of an empty
        // element, leaving lineas empty.
        this.lineas = "";
        if (!so.getProperty(1).toString().equalsIgnoreCase("") && !so.getProperty(1).toString().equalsIgnoreCase("anyType{}")) {
            getParser().parse(new ByteArrayInputStream(so.getProperty(1).toString().getBytes()), new LineasHandler());
        }
        return this.lineas;
    }

    /**
     * Each ROW overwrites lineas with its LINEAS attribute, so with several rows only the last
     * row's text is returned.
     */
    private class LineasHandler extends DefaultHandler {

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
            if (name.intern() == "ROW".intern()) {
                lineas = XmlDataUtils.getStringValue(attributes.getValue("LINEAS"));
            }
        }
    }

    // Método que llama al WS VendedorEnCaja
    @Override
    public boolean getVendedorEnCaja(int codVendedor) throws Exception {
        List<Parameter> params = new ArrayList<Parameter>();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("CodVendedor", codVendedor));
        params.add(new Parameter("VendedorEnCaja", false));
        params.add(new Parameter("MsgError", ""));

        // The service name starts lowercase and 10 is passed as the last callWebservice argument,
        // where most calls here pass 30.
        SoapObject so = callWebservice("vendedorEnCaja", params, 10);

        if (responseOk(so) == false) {
            throw new EICGException(so.getProperty(2).toString());
        }

        // As in isSellerRegistered, only the text true, ignoring case, gives true.
        return Boolean.valueOf(so.getProperty(1).toString());
    }

    @Override
    public void test() throws Exception {
        List<Parameter> params = new ArrayList<Parameter>();
        // Any failure, whether the call throws or responseOk rejects the response, leaves as an
        // EICGException carrying the caught exception's message.
        try {
            // The password goes under the parameter name Pass here, unlike the Password name used
            // by every other call.
            params.add(new Parameter("Pass", config.getJSONPassword()));
            SoapObject so = callWebservice("Test", params, 4000);
            if (responseOk(so) == false) {
                throw new EICGException("SE PIERDE LA MEMORIA AAAAAAAH");
            }
        } catch (Exception e) {
            throw new EICGException(e.getMessage());
        }
    }

    @Override
    public SellerMenus getButtonsMenus(int idSellerType) throws Exception {
        List<Parameter> params = new ArrayList<Parameter>();
        SellerMenus menus = new SellerMenus();

        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("SellerType", idSellerType));
        params.add(new Parameter("XMLButtonsTables", ""));
        params.add(new Parameter("XMLButtonsSell", ""));
        params.add(new Parameter("MsgError", ""));

        try {
            // Outputs: property 1 is the tables-button XML, 2 the sale-button XML and 3 the error
            // text.
            SoapObject so = callWebservice("GetSellerTypeButtons1", params, 10);

            if (responseOk(so) == false) {
                throw new EICGException(so.getProperty(3).toString());
            }

            // menu is pointed at the list getMenuMesas returns before parsing, so
            // MenuOptionsHandler appends to that list, and the same permission filtering as
            // getButtons11 follows.
            menu = menus.getMenuMesas();
            getParser().parse(new ByteArrayInputStream(so.getProperty(1).toString().getBytes()), new MenuOptionsHandler());
            if (!config.isPermitirCobrar()) {
                menu.remove(Seller.TOpcionesVendedor.OpcTotal);
            }

            if (!config.isPermitirSubtotal()) {
                menu.remove(Seller.TOpcionesVendedor.OpcSubtotal);
                menu.remove(Seller.TOpcionesVendedor.OpcSubtotalN);
            }

            // The field is then redirected to the sale menu list so the second parse and filtering
            // apply there.
            menu = menus.getMenuVenta();
            getParser().parse(new ByteArrayInputStream(so.getProperty(2).toString().getBytes()), new MenuOptionsHandler());
            if (!config.isPermitirCobrar()) {
                menu.remove(Seller.TOpcionesVendedor.OpcTotal);
            }

            if (!config.isPermitirSubtotal()) {
                menu.remove(Seller.TOpcionesVendedor.OpcSubtotal);
                menu.remove(Seller.TOpcionesVendedor.OpcSubtotalN);
            }

        } catch (XmlPullParserException e) {
            // Only an XmlPullParserException whose message contains unexpected type leads to the
            // fallback; any other one becomes an EICGException.
            if (!e.getMessage().contains("unexpected type")) {
                throw new EICGException(e.getMessage());
            }
            // Old servers: fall back to the single button list for both menus
            List<Seller.TOpcionesVendedor> ops = getButtons11(idSellerType);
            // getButtons11 reassigns the menu field and applies the same filtering itself, so each
            // option is copied into both menus as returned, after any options a parse that failed
            // partway had already added.
            for (Seller.TOpcionesVendedor opc : ops) {
                menus.getMenuMesas().add(opc);
                menus.getMenuVenta().add(opc);
            }

        } catch (Exception e) {
            // Other exceptions, including the EICGException for a rejected response, propagate
            // unchanged rather than being rewrapped as in getConfig.
            throw e;
        }

        return menus;
    }
}
