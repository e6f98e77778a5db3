/*
 * Web-service connection contract: a test call answering with a boolean, an unlock of terminal
 * tables, and a disconnect.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public interface IConnectionWSDao extends IBaseDao
{
    boolean testWebService() throws IOException, XmlPullParserException, Exception;

    void unlockTerminalTables() throws Exception;

    void disconnectWebservice();
}
