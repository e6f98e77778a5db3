/*
 * Currency contract covering loading with a reload flag, lookups of a main currency or one by int
 * id, and conversion of an amount.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Currency;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

public interface ISourceCurrency {

    void loadCurrencies(boolean reload) throws IOException, XmlPullParserException, EICGException, Exception;

    /**
     * Takes source and destination currency ids, a BigDecimal amount and a Date, and declares no
     * checked exception.
     */
    BigDecimal convertImport(int originalCurrId, int destCurrId, BigDecimal amount, Date date);

    Currency getMainCurrency();

    Currency getCurrencyById(int currencyId);
}
