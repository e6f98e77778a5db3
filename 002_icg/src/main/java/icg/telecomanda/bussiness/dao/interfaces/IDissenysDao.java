/*
 * Loads two lists of PrintDesign entities, one through loadDissenysTiquets and one through
 * loadDissenysAlbarans; both declare I/O, XML pull parsing and EICGException failures.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.PrintDesign;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface IDissenysDao extends IBaseDao
{
    List<PrintDesign> loadDissenysTiquets() throws IOException, XmlPullParserException, EICGException, Exception;

    List<PrintDesign> loadDissenysAlbarans() throws IOException, XmlPullParserException, EICGException, Exception;

}
