/*
 * Contract for a controller of Regimfact lines: a caller registers a listener, requests the lines,
 * and reads the held list or replaces it with its adapter.
 */
package icg.telecomanda.bussiness.controllers.regimfact;

import icg.telecomanda.bussiness.controllers.IBaseController;
import icg.telecomanda.bussiness.entities.Regimfact;

import java.util.List;

public interface IRegimfactController extends IBaseController {
	
	void setOnRegimfactControllerListener (OnRegimfactControllerListener listener);
	List<Regimfact> getLines();
	void setRegimfactAndAdapter(List<Regimfact> lineas);
	void getRegimfactLines();
}
