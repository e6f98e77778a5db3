/*
 * Loads PaymentMean lists in two variants, the plain load and loadPaymentMeansDefault, both
 * declaring I/O, XML pull parsing and EICGException failures.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.PaymentMean;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface IPaymentMeanDao extends IBaseDao
{
    List<PaymentMean> loadPaymentMeans() throws IOException, XmlPullParserException, EICGException, Exception;

    List<PaymentMean> loadPaymentMeansDefault() throws IOException, XmlPullParserException, EICGException, Exception;

}
