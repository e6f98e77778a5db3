/*
 * Declares seller data access: paging through sellers, resolving a seller id from an entry or
 * registry password, and reading name, photo bytes and flags. It also marks a seller as
 * registered. getPage, getTotalPages and getPageNumberBySeller each take a pageSize to split the
 * sellers into pages. Most methods list many checked exceptions and end with Exception, so callers
 * in effect must catch everything.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import com.google.inject.ImplementedBy;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.dao.implementation.SellerDao;
import icg.telecomanda.bussiness.entities.Page;
import icg.telecomanda.bussiness.entities.Seller;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Guice falls back to SellerDao when this interface is injected without an explicit binding.
 */
@ImplementedBy(SellerDao.class)
public interface ISellerDao extends IBaseDao {
	Page<Seller> getPage(int pageIndex, int pageSize) throws SQLException, IOException, XmlPullParserException, EICGException, ParserConfigurationException, SAXException, Exception;
	int getTotalPages(int pageSize) throws Exception;

	Boolean hasSellerPassword(int SellerId) throws SQLException, Exception;
	Boolean getSellerRegistered(int SellerId) throws SQLException, IOException, XmlPullParserException, EICGException, Exception;
	/**
	 * Takes the caller's Connection, so the write can run on a connection the caller already holds
	 * instead of opening its own.
	 */
	void setSellerRegistered(int SellerId, Boolean registered, Connection connection) throws SQLException, Exception;
	
	int getNumTotalSellers() throws ConnectionException;
	int getRegisteredSellerByPassword(String password) throws SQLException, Exception;
	Seller getSellerById(int SellerId) throws SQLException, IOException, XmlPullParserException, EICGException, Exception;
	int getIdSellerByPassEntry(String password) throws SQLException, IOException, XmlPullParserException, EICGException, Exception;
	int getIdSellerByPassRegistry(String password) throws SQLException, IOException, XmlPullParserException, EICGException, Exception;
	int getIdSellerByRFIDEntry(String rfid) throws SQLException, IOException, XmlPullParserException, EICGException, Exception;
	int getRegisteredSellerByRFID(String rfid) throws SQLException, Exception;
	int getIdSellerByRFIDRegistry(String rfid) throws SQLException, IOException, XmlPullParserException, EICGException, Exception;
	String getNameSeller(int idSeller) throws SQLException, IOException, XmlPullParserException, EICGException, Exception;

	void test() throws Exception;
	boolean getSellerDescatalogado(int sellerId) throws SQLException, IOException, XmlPullParserException, EICGException, Exception;
	byte[] loadFotoVendedor(int idEmpleado) throws IOException, XmlPullParserException, EICGException, Exception;
	int getPageNumberBySeller(int SellerId, Boolean is_registered, int pageSize) throws  SQLException, Exception;

    String reimprimir() throws Exception;
}
