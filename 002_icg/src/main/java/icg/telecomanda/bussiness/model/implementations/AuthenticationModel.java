/*
 * Resolves a seller id from a credential by passing a password or an RFID value unchanged to the
 * injected seller DAO. No checking happens here, so the result and any failure come from the DAO.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.dao.interfaces.ISellerDao;
import icg.telecomanda.bussiness.model.interfaces.IAuthenticationModel;

import java.io.IOException;
import java.sql.SQLException;

import org.xmlpull.v1.XmlPullParserException;

public class AuthenticationModel extends BaseModel implements IAuthenticationModel
{
	/**
	 * Field-injected, so it stays null when the public constructor is used outside the injector.
	 */
	@Inject
    private ISellerDao daoSeller;
	
    public AuthenticationModel() 
    {
    }

	@Override
	public int checkPassword(String password) throws SQLException, IOException, XmlPullParserException, EICGException, Exception 
	{
		return daoSeller.getIdSellerByPassEntry(password);
	}

	@Override
	public int checkRFID(String rfId) throws SQLException, IOException, XmlPullParserException, EICGException, Exception 
	{
		return daoSeller.getIdSellerByRFIDEntry(rfId);
	}
}
