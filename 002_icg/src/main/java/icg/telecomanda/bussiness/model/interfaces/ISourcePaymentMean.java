/*
 * Holds payment means. loadPaymentMeans fills it and clear empties it, and lookups go by code or
 * by currency for the cash mean.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.PaymentMean;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface ISourcePaymentMean {
    void clear();
    void loadPaymentMeans() throws IOException, XmlPullParserException, EICGException, Exception;
    int count();
    List<PaymentMean> getPaymentMeans();
    PaymentMean getPaymentMeanByCode(int index);
    PaymentMean getCashPaymentMean(int currencyId);
}
