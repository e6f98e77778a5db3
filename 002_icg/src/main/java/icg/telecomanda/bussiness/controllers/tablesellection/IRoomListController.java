/*
 * Declares a controller that loads data into an IRoomListModel and reports back to the
 * IRoomListControllerListener given to its setter.
 */
package icg.telecomanda.bussiness.controllers.tablesellection;

import icg.telecomanda.bussiness.controllers.IBaseController;
import icg.telecomanda.bussiness.model.interfaces.IRoomListModel;

public interface IRoomListController  extends IBaseController{

	void loadListaSalas();
	IRoomListModel getSalas();
	void setOnControllerListaSalasListener(IRoomListControllerListener listener);	
}
