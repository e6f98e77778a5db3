/*
 * Listener for service-type loading, which receives messages tagged with a TMessage type and the
 * loaded services as an ArrayList.
 */
package icg.telecomanda.bussiness.controllers.servicetypesellection;

import icg.telecomanda.bussiness.entities.ServiceType;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.ArrayList;

public
interface OnServiceTypeSellectionControllerListener
{
	void onMessage(String message,
			icg.telecomanda.bussiness.types.TMessage messageType);

	void onServicesLoaded(ArrayList<ServiceType> services);
}
