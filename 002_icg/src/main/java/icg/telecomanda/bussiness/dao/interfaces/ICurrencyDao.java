/*
 * Loads Currency entities; callers must handle I/O, XML pull parsing and EICGException failures,
 * and any other Exception.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Currency;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface ICurrencyDao extends IBaseDao
{
    List<Currency> loadCurrencies() throws IOException, XmlPullParserException, EICGException, Exception;
}
