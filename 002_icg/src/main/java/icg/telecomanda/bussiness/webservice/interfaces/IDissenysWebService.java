/*
 * Declares two loaders that each return a List of PrintDesign, one for tiquets and one for
 * albarans, with identical throws clauses ending in Exception.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.PrintDesign;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface IDissenysWebService {

    public List<PrintDesign> loadDissenysTiquets() throws IOException, XmlPullParserException, EICGException, Exception;

    public List<PrintDesign> loadDissenysAlbarans() throws IOException, XmlPullParserException, EICGException, Exception;

}
