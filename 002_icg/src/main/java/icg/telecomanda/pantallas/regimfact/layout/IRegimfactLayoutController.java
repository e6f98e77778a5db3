/*
 * Layout controller contract for the Regimfact list screen; Guice falls back to
 * RegimfactLayoutController unless another binding is configured.
 */
package icg.telecomanda.pantallas.regimfact.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.regimfact.RegimfactList;

@ImplementedBy(RegimfactLayoutController.class)
public interface IRegimfactLayoutController extends ITelecomandaLayoutController
{
	void lay(RegimfactList FTxt);	
}
