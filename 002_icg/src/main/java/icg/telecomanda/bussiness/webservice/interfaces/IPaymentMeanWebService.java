/*
 * Declares two loaders returning a List of PaymentMean, one plain and one suffixed Default. Both
 * have the same throws clause, and its trailing Exception makes the other listed types redundant
 * for callers.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.PaymentMean;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface IPaymentMeanWebService {

    public List<PaymentMean> loadPaymentMeans() throws IOException, XmlPullParserException, EICGException, Exception;

    public List<PaymentMean> loadPaymentMeansDefault() throws IOException, XmlPullParserException, EICGException, Exception;
}
