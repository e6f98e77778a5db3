/*
 * Declares one loader returning a List of Currency; its throws clause includes Exception, so
 * callers must catch Exception anyway.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Currency;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface ICurrencyWebService {

    public List<Currency> loadCurrencies() throws IOException, XmlPullParserException, EICGException, Exception;

}
