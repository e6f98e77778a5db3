/*
 * Manages sellers. Their data comes from the VENDEDORES table, while registration state, check-in
 * and check-out, photos and reprints go through the injected sellers web service. The terminal
 * setting isWorkWithPresenceCheck decides where paging gets its sellers. When it is on, paging
 * lists only sellers the web service reports as registered. When it is off, paging covers every
 * seller not discontinued in the database. getPage and getTotalPages both follow that setting, so
 * their page counts match. Lookups by entry password or RFID can be narrowed to registered sellers
 * through the web service. A missing seller reads as -1.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.dao.interfaces.ISellerDao;
import icg.telecomanda.bussiness.entities.Page;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.mappers.SellerMapper;
import icg.telecomanda.bussiness.webservice.interfaces.ISellersWebservice;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SellerDao extends icg.telecomanda.bussiness.dao.implementation.BaseDao implements ISellerDao {

    /**
     * Supplies the terminal-type settings that pick between presence-check paging and database
     * paging.
     */
    @Inject
    private TelecomandaConfig config;

    @Inject
    private ISellersWebservice ws;

    /**
     * Obtiene la página <code>numPage</code> de vendedores de tamaño
     * <code>pageSize</code>
     */
    @Override
    public Page<Seller> getPage(int numPage, int pageSize) throws Exception {
        Page<Seller> page = new Page<Seller>();
        // pageSize must be positive in both branches; zero would divide by zero here or ask for an
        // empty LIMIT.
        boolean workWithPresenceCheck = config.getTerminalTypeSettings().isWorkWithPresenceCheck();

        if (workWithPresenceCheck) {
            List<Integer> registeredSellers = ws.getRegisteredSellers();
            int total = registeredSellers.size();
            // Page count is a ceiling division kept at 1 or more. For example, 23 registered
            // sellers at 10 per page give 2, then 3 for the remainder; 0 sellers give 0, which is
            // raised to 1.
            int totalPages = total / pageSize;
            if (total % pageSize != 0) {
                totalPages += 1;
            }
            if (totalPages == 0) {
                totalPages = 1;
            }
            // numPage is 1-based and must not pass the last page. For 23 sellers at 10 per page,
            // page 3 gives init 20 and finish 30, which is clamped to 23. Page 4 would give init
            // 30, past finish 23, and subList would throw.
            int init = ((numPage - 1) * pageSize);
            int finish = init + pageSize;
            if (finish > registeredSellers.size()) {
                finish = registeredSellers.size();
            }
            // finish is 0 only when no seller is registered; then an empty first page is returned,
            // since an IN () list cannot be built.
            if (finish > 0) {
                List<Integer> ids = registeredSellers.subList(init, finish);
                String sql = "SELECT * FROM VENDEDORES "
                        + " WHERE DESCATALOGADO=0 "
                        + " AND CODVENDEDOR IN (";

                // The ids are joined with commas into the IN list, for example "IN (3,7,12)".
                // Sellers registered in the web service but discontinued in the table are filtered
                // out, so a page can hold fewer than pageSize sellers.
                for (int i = 0; i < ids.size(); i++) {
                    if (i > 0) {
                        sql += ",";
                    }
                    sql += ids.get(i);
                }
                sql += ") "
                        + " ORDER BY CODVENDEDOR ";
                page.setElements(getConnection().query(sql, SellerMapper.INSTANCE).go());
                page.setTotalPages(totalPages);
                page.setNumPage(numPage);
            } else {
                page.setElements(new ArrayList<Seller>());
                page.setTotalPages(1);
                page.setNumPage(1);
            }
        } else {
            // Database paging uses LIMIT and OFFSET. For example, page 3 at 10 per page skips 20
            // rows.
            page.setElements(getConnection().query(
                    "SELECT * FROM VENDEDORES "
                    + " WHERE DESCATALOGADO=0 "
                    + " ORDER BY CODVENDEDOR "
                    + " LIMIT ? "
                    + " OFFSET ?",
                    SellerMapper.INSTANCE)
                    .withParameters(pageSize, (numPage - 1) * pageSize)
                    .go()
            );

            // getTotalPages reads the same presence-check setting, and it is off here, so the
            // count comes from the discontinued-filtered COUNT query.
            page.setTotalPages(getTotalPages(pageSize));
            page.setNumPage(numPage);
        }
        return page;
    }

    /**
     * Obtiene el id del vendedor correspondiente al pass de registro
     *
     * @return id vendedor
     */
    @Override
    public int getIdSellerByPassRegistry(String password) throws Exception {
        // The registry password is matched without the DESCATALOGADO filter, unlike the entry
        // password. A missing match gives -1.
        return getConnection().getNumber("SELECT CODVENDEDOR FROM VENDEDORES "
                + " WHERE BIGPASSREGISTRO=? ", -1)
                .withParameters(password)
                .go()
                .intValue();
    }

    @Override
    public void test() throws Exception {
        ws.test();
    }

    /**
     * Devuelve true si el vendedor Idvendedor está registrado
     */
    @Override
    public Boolean getSellerRegistered(int idSeller) throws Exception {
        return ws.isSellerRegistered(idSeller);
    }

    /**
     * Registra al vendedor
     *
     * @param idSeller Vendedor a registrar
     * @param registered True=registrar False= hacer checkout
     */
    @Override
    public void setSellerRegistered(int idSeller, Boolean registered, Connection connection) throws Exception {
        // registered is unboxed, so a null value throws NullPointerException. true checks the
        // seller in through the web service, and false checks them out.
        if (registered) {
            ws.checkIn(idSeller);
        } else {
            ws.checkOut(idSeller);
        }
    }

    /**
     * Obtiene el nombre del vendedor correspondiente al IdVendedor
     *
     * @param idSeller id vendedor
     * @return nombre vendedor
     */
    @Override
    public String getNameSeller(int idSeller) throws Exception {
        // "" is the fallback for a missing seller, so the trim check below also covers that case.
        String nameSeller = getConnection().getString("SELECT NOMBRECORTO FROM VENDEDORES "
                + " WHERE CODVENDEDOR=? ", "")
                .withParameters(idSeller)
                .go();
        // A blank short name, whitespace included, falls back to the full NOMBREVENDEDOR.
        if (nameSeller.trim().length() == 0) {
            nameSeller = getConnection().getString("SELECT NOMBREVENDEDOR FROM VENDEDORES "
                    + "WHERE CODVENDEDOR = ? ", "")
                    .withParameters(idSeller)
                    .go();
        }
        return nameSeller;
    }

    /**
     * Obtiene el numero de pagina en la que esta el vendedor buscado
     */
    @Override
    public int getPageNumberBySeller(int idSeller, Boolean onlyRegistered, int sellersByPage) throws Exception {
        List<Integer> ids;
        int pageNumber = 1;
        // The ids come from the web service when only registered sellers count, or else from
        // sellers not discontinued in code order. This matches the sets that getPage lists in each
        // mode.
        if (onlyRegistered) {
            ids = ws.getRegisteredSellers();
        } else {
            ids = (List<Integer>) getConnection().getObject("SELECT CODVENDEDOR FROM VENDEDORES "
                    + " WHERE DESCATALOGADO=0 "
                    + " ORDER BY CODVENDEDOR ", new ArrayList<Integer>())
                    .go();
        }
        int index = 0;
        // Integer is compared with int here, so it is unboxed and compared by value. Each id
        // before the target moves the count on a step, and every sellersByPage-th id starts a new
        // page. For example, at 10 per page a seller at position 10 (the 11th) is on page 2. A
        // seller not found falls off the end, so 20 ids give page 3.
        for (Integer id : ids) {
            if (id != idSeller) {
                index++;
                if (index % sellersByPage == 0) {
                    pageNumber++;
                }
            } else {
                break;
            }
        }
        return pageNumber;
    }

    /**
     * Obtiene el id del vendedor registrado que coincide con el pass de entrada
     *
     * @return id vendedor, -1 si no existe o no está registrado
     */
    @Override
    public int getRegisteredSellerByPassword(String password) throws Exception {
        int idSeller = getIdSellerByPassEntry(password);
        // -1 (not found) passes straight through. A found id is kept only if the web service
        // reports it registered, so the web service is called only when the password matched.
        if (idSeller != -1 && !ws.isSellerRegistered(idSeller)) {
            return -1;
        } else {
            return idSeller;
        }
    }

    /**
     * Obtiene el id del vendedor que coincide con el pass de entrada
     *
     * @return id vendedor
     */
    @Override
    public int getIdSellerByPassEntry(String password) throws IOException, XmlPullParserException, EICGException, Exception {
        // Only sellers not discontinued can match the entry password. -1 means no match.
        return getConnection().getNumber("SELECT CODVENDEDOR FROM VENDEDORES "
                + " WHERE BIGPASSENTRADA=?  "
                + "AND DESCATALOGADO=0 ", -1)
                .withParameters(password).go()
                .intValue();
    }

    /**
     * Devuelve si el vendedor tiene password de entrada
     */
    @Override
    public Boolean hasSellerPassword(int idSeller) throws Exception {
        String clave = getConnection().getString("SELECT BIGPASSENTRADA FROM VENDEDORES "
                + " WHERE CODVENDEDOR=? ", "")
                .withParameters(idSeller)
                .go();
        // Any non-empty value, even only whitespace, counts as a password; a null or "" does not.
        return clave != null && !clave.equalsIgnoreCase("");
    }

    /**
     * Obtiene el vendedor correspondiente al id recibido
     *
     * @param idSeller id vendedor
     */
    @Override
    public Seller getSellerById(int idSeller) throws IOException, XmlPullParserException, EICGException, Exception {
        List<Seller> sellers = getConnection().query("SELECT * FROM VENDEDORES "
                + "WHERE CODVENDEDOR=?", SellerMapper.INSTANCE)
                .withParameters(idSeller)
                .go();
        // When there is no row, a Seller carrying only the requested id is returned, so callers
        // never receive null.
        if (sellers.size() > 0) {
            return sellers.get(0);
        } else {
            Seller seller = new Seller();
            seller.setSellerId(idSeller);
            return seller;
        }
    }

    /**
     * Carga la imagen del vendedor
     *
     * @param idSeller Número de vendedor
     */
    @Override
    public byte[] loadFotoVendedor(int idSeller) throws Exception {
        return ws.getSellerPhoto(idSeller);
    }

    /**
     * Obtiene el numero de paginas de vendedores
     *
     * @param sellerNumberPerPage Vendedores por pagina
     */
    @Override
    public int getTotalPages(int sellerNumberPerPage) throws Exception {
        boolean workWithPresenceCheck = config.getTerminalTypeSettings().isWorkWithPresenceCheck();
        int totalPages = 1;
        if (workWithPresenceCheck) {
            // Presence-check mode counts registered sellers, with the same ceiling division as
            // getPage and a minimum of 1.
            int total = ws.getRegisteredSellers().size();
            totalPages = total / sellerNumberPerPage;
            if (total % sellerNumberPerPage != 0) {
                totalPages += 1;
            }
            if (totalPages == 0) {
                totalPages = 1;
            }
        } else {
            // Database mode counts sellers not discontinued, with 1 as the fallback. Here a count
            // of 0 gives 0 pages, since this branch has no minimum of 1. For example, 23 sellers
            // at 10 per page give 3.
            int totalSellers = getConnection().getNumber("SELECT COUNT(CODVENDEDOR) "
                    + "FROM VENDEDORES "
                    + "WHERE DESCATALOGADO=0", 1)
                    .go()
                    .intValue();
            totalPages = totalSellers / sellerNumberPerPage;
            if (totalSellers % sellerNumberPerPage != 0) {
                totalPages += 1;
            }
        }
        return totalPages;
    }

    /**
     * Obtiene el total de vendedores
     */
    @Override
    public int getNumTotalSellers() throws ConnectionException {
        // Discontinued sellers are counted too, unlike in getTotalPages, so the two counts can
        // differ.
        return getConnection().getNumber("SELECT COUNT(CODVENDEDOR) FROM VENDEDORES ", 0)
                .go()
                .intValue();
    }

    /**
     * Solicita una reimpresión al servicio de vendedores
     */
    @Override
    public String reimprimir() throws Exception {
        return ws.reimprimir();
    }

    /**
     * Devuelve si el vendedor está descatalogado
     */
    @Override
    public boolean getSellerDescatalogado(int idSeller) throws SQLException, IOException, XmlPullParserException, EICGException, Exception {
        // DESCATALOGADO is read as text and counts as discontinued only if it equals "true",
        // ignoring case; any other text reads as false.
        String discontinued = getConnection().getString("SELECT DESCATALOGADO "
                + "FROM VENDEDORES "
                + "WHERE CODVENDEDOR=? ")
                .withParameters(idSeller)
                .go();
        return discontinued.equalsIgnoreCase("true");
    }

    /**
     * Obtiene el id del vendedor correspondiente al Rfid de entrada
     *
     * @return id vendedor
     */
    @Override
    public int getIdSellerByRFIDEntry(String rfid) throws SQLException, IOException, XmlPullParserException, EICGException, Exception {
        // Only sellers not discontinued can match the entry RFID. -1 means no match.
        return getConnection().getNumber("SELECT CODVENDEDOR "
                + "FROM VENDEDORES "
                + "WHERE PASSWORDENTRADARFID=? "
                + "AND DESCATALOGADO=0 ", -1)
                .withParameters(rfid)
                .go()
                .intValue();
    }

    /**
     * Obtiene el id del vendedor registrado que coincide con el RFID de entrada
     *
     * @return id vendedor, -1 si no existe o no está registrado
     */
    @Override
    public int getRegisteredSellerByRFID(String rfid) throws SQLException, Exception {
        int idSeller = getIdSellerByRFIDEntry(rfid);
        // As with the password version, -1 passes through, and a found id becomes -1 if the web
        // service says the seller is not registered.
        if (idSeller != -1 && !ws.isSellerRegistered(idSeller)) {
            return -1;
        } else {
            return idSeller;
        }
    }

    /**
     * Obtiene el id del vendedor correspondiente al RFID de registro
     *
     * @return id vendedor
     */
    @Override
    public int getIdSellerByRFIDRegistry(String rfid) throws SQLException, IOException, XmlPullParserException, EICGException, Exception {
        // The registry RFID, like the registry password, is matched whether or not the seller is
        // discontinued. -1 means no match.
        return getConnection().getNumber("SELECT CODVENDEDOR "
                + "FROM VENDEDORES "
                + "WHERE PASSWORDREGISTRORFID=? ", -1)
                .withParameters(rfid)
                .go()
                .intValue();
    }

}
