/*
 * Drives a data import. A listener is registered for events, initialization and importation do the
 * work, and checkInitialize, finishInitialize, stop and isInitialization manage its progress.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.exceptions.EICGException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public interface IImportationModel 
{
	public void setEventListener(OnImportationModelEventListener eventListener);
	
	public void initialization() throws EICGException, IOException, XmlPullParserException, ConnectionException, Exception;
	public void importation() throws EICGException, IOException, XmlPullParserException, ConnectionException, Exception;
	public boolean checkInitialize() throws Exception;
	public void finishInitialize() throws Exception;
	
	public void stop();
	public boolean isInitialization();
}
