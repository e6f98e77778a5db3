/*
 * Layout controller contract that takes a MotivosDtoList; Guice injects MotivosDtoLayoutController
 * for it unless an explicit binding overrides that default.
 */
package icg.telecomanda.pantallas.motivosdto.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.motivosdto.MotivosDtoList;

@ImplementedBy(MotivosDtoLayoutController.class)
public interface IMotivosDtoLayoutController extends ITelecomandaLayoutController {
	
	void lay(MotivosDtoList motivosDtoList);
	
}
