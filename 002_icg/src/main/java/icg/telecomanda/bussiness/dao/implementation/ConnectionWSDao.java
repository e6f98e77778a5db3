/*
 * Exposes connection checking, disconnection and terminal-table unlocking as a data-access object
 * by forwarding each call to the injected connection web service.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IConnectionWSDao;
import icg.telecomanda.bussiness.webservice.interfaces.IConnectionWebService;

public class ConnectionWSDao extends BaseDao implements IConnectionWSDao{

	@Inject
	private IConnectionWebService ws;
	
	@Override
	public boolean testWebService() throws Exception {
		return ws.testWebService();
	}

	@Override
	public void disconnectWebservice() {
		// Any failure is printed and swallowed, so unlike the other two methods this one never
		// throws to its caller.
		try {
			ws.disconnectWebService();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	
	@Override
	public void unlockTerminalTables() throws Exception {
		ws.unlockTerminalTables();
	}
}
