/*
 * Declares the seller contract: a paged listing through Page<Seller>, lookups that map a password
 * string to an int seller id, and per-seller queries for name, photo bytes, buttons, menus and
 * SellerConfig. It also has check-in and check-out calls. The seller id parameters are named both
 * idSeller and idVendedor, and all are plain ints.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Page;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.entities.SellerConfig;
import icg.telecomanda.bussiness.entities.SellerMenus;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public interface ISellersWebservice {

    public String reimprimir() throws Exception;

    /**
     * page and sizePage are plain ints, and the signature fixes neither the base of page numbering
     * nor any size limit.
     */
    public Page<Seller> getSellersPage(int page, int sizePage) throws IOException, XmlPullParserException, EICGException, ParserConfigurationException, SAXException, Exception;

    public void test() throws Exception;

    public String getSellerName(int idSeller) throws IOException, XmlPullParserException, EICGException, Exception;

    /**
     * This method and the next share the same signature and differ only by name, so callers must
     * pick the one that matches the kind of password they hold.
     */
    public int getIdSellerByPassEntry(String password) throws IOException, XmlPullParserException, EICGException, Exception;

    public int getIdSellerByPassRegistry(String password) throws IOException, XmlPullParserException, EICGException, Exception;

    public void checkIn(int idVendedor) throws Exception;

    public void checkOut(int idVendedor) throws Exception;

    /**
     * Returns the nested Seller.TOpcionesVendedor type, so changes to Seller affect this contract.
     */
    public List<Seller.TOpcionesVendedor> getButtons11(int idSeller) throws Exception;

    public SellerMenus getButtonsMenus(int idSeller) throws Exception;

    public boolean isSellerRegistered(int idVendedor) throws IOException, XmlPullParserException, EICGException, Exception;

    public int getRegisteredSellerByPassword(String entryPassword) throws Exception;

    public boolean getVendedorEnCaja(int idVendedor) throws Exception;

    public String getSellerEntryPass(int idVendedor) throws Exception;

    public List<Integer> getRegisteredSellers() throws Exception;

    /**
     * The photo arrives as a raw byte array, and the signature fixes no image format.
     */
    public byte[] getSellerPhoto(int idSeller) throws IOException, XmlPullParserException, EICGException, Exception;

    public SellerConfig getConfig(int idSeller) throws Exception;


}
