/*
 * Contract for seller clock-in and clock-out by seller id, password or RFID code, each returning
 * an enum outcome. isEnabled reports whether the feature is on. Guice binds TimeClockControlModel
 * by default.
 */
package icg.telecomanda.bussiness.model.interfaces;

import com.google.inject.ImplementedBy;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.model.implementations.TimeClockControlModel;

import java.io.IOException;
import java.sql.SQLException;

import org.xmlpull.v1.XmlPullParserException;

@ImplementedBy(TimeClockControlModel.class)
public interface ITimeClockControlModel extends IBaseModel {
    /**
     * Check-in can fail because the seller is already registered or the password is not found.
     */
    enum TResultCheckin {TCHECKINOK, TSELLERREGISTERED, TPASSWORDNOTFOUND};
    /**
     * Check-out can fail because the seller is not registered or the password is not found.
     */
    enum TResultCheckout {TCHECKOUTOK, TSELLERNOTREGISTERED, TPASSWORDNOTFOUND};
    TResultCheckin checkInById(int sellerId) throws SQLException, EICGException, IOException, XmlPullParserException, Exception;
    TResultCheckout checkOutById(int sellerId) throws SQLException, IOException, XmlPullParserException, EICGException, Exception;

    TResultCheckin checkInByPassword(String password) throws SQLException, EICGException, IOException, XmlPullParserException, Exception;
    TResultCheckout checkOutByPassword(String password) throws SQLException, IOException, XmlPullParserException, EICGException, Exception;

    TResultCheckin checkInByRFID(String rfidCode) throws SQLException, EICGException, IOException, XmlPullParserException, Exception;
    TResultCheckout checkOutByRFID(String rfidCode) throws SQLException, IOException, XmlPullParserException, EICGException, Exception;

    Boolean isEnabled();
}
