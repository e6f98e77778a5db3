/*
 * Declares paged access to the sellers list, which Guice binds to SellersSourceModel. An
 * implementation keeps a current page. getPage(int) and refresh load pages, while per-seller
 * lookups such as getSellerName and getSellerById read the page being shown, so callers load a
 * page before querying it. setSellersCountPage sets the page size, and getCurrentPage and
 * getTotalPages report the position within the list.
 */
package icg.telecomanda.bussiness.model.interfaces;

import com.google.inject.ImplementedBy;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Page;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.model.implementations.SellersSourceModel;

import java.io.IOException;
import java.sql.SQLException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implementa el acceso a la lista de vendedores, de forma paginada
 */

@ImplementedBy(SellersSourceModel.class)
public interface ISellersSourceModel {

    /**
     * Retorna la página que se esta mostrando actualmente
     */
    Page<Seller> getPage();

    /**
     * Asigna la página que se esta mostrando actualmente
     */
    void setPage(Page<Seller> page);

    /**
     * Refresca la página  actual
     */
    void refresh() throws IOException, XmlPullParserException, EICGException, ParserConfigurationException, SAXException, Exception ;

    void test() throws Exception;

    /**
     * Returns a boxed Boolean, so an implementation can return null as well as true or false, and
     * callers that unbox it must allow for that.
     */
    Boolean hasSellerPassword(int codSeller) throws Exception;

    /**
     * Retorna la página solicitada
     */
    Page<Seller> getPage(int pageNumber) throws IOException, XmlPullParserException, EICGException, ParserConfigurationException, SAXException, Exception;

    /**
     * Asigna el número de vendedores por página.
     */
    void setSellersCountPage(int sellersCountPage);

    /**
     * Retorna el número de la página en la que se halla el vendedor
     */
    int getPageNumberBySeller(int codSeller);

    /**
     * Indica si el vendedor se halla en la página que estamos visualizando
     */
    Boolean isSellerInActualPage(int codSeller);

    /**
     * Gestion del estado del vendedor
     */
    Boolean isSellerRegistered(int vendedor, Boolean estado);
    /**
     * Both lookups below take a password string, return an int and may throw any Exception; the
     * interface does not fix which int means no match.
     */
    int getRegisteredSellerByPassword(String pass) throws Exception;
    int getIdSellerByPassRegistry(String pass) throws Exception;
    int getRegisteredSellerByRFID(String rfid) throws Exception;

    /**
     * Devuelve el total de vendedores
     */
    int getNumTotalSellers() throws ConnectionException;

    /**
     * Retorna el número del primer vendedor la página actual
     */
    int getFirstCodSellerActualPage();

    /**
     * Retorna el número de la página actual
     */
    int getCurrentPage() ;

    /**
     * Indica si se esta cargando la información de vendedores (estado ocupado)
     */
    boolean isLoading();

    /**
     * Retorna el número total de páginas
     */
    int getTotalPages();

    /**
     * Retorna la descripcion del vendedor de la página actual
     */
    String getSellerName(int codSeller);

    /**
     * Retorna el seller de la página actual
      */
    Seller getSellerById(int codSeller);

    String reimprimir() throws Exception;

    /**
     * The throws clause ends with Exception, which already covers the SQLException, IOException
     * and parser exceptions listed before it, so callers must catch Exception.
     */
    boolean getSellerDescatalogado(int codSeller) throws SQLException, IOException, XmlPullParserException, EICGException, Exception;

    /**
     * Carga foto de un vendedor
     */
    byte[] loadFotoVendedor(int codSeller) throws IOException, XmlPullParserException, EICGException, Exception;
}
