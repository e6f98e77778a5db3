/*
 * Declares the authentication contract that Guice binds to AuthenticationModel: checkPassword
 * takes a registry code string, returns an int and may throw any Exception.
 */
package icg.telecomanda.bussiness.model.interfaces;

import com.google.inject.ImplementedBy;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.model.implementations.AuthenticationModel;

import java.io.IOException;
import java.sql.SQLException;

import org.xmlpull.v1.XmlPullParserException;

@ImplementedBy(AuthenticationModel.class)
public interface IAuthenticationModel extends IBaseModel {
    public int checkPassword(String codeRegistry) throws SQLException, IOException, XmlPullParserException, EICGException, Exception;
    public int checkRFID(String rfId) throws SQLException, IOException, XmlPullParserException, EICGException, Exception;
}
