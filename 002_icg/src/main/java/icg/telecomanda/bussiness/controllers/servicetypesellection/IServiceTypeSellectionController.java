/*
 * Pairs a listener setter with loadServiceTypes, which returns nothing, so it gives no direct
 * result.
 */
package icg.telecomanda.bussiness.controllers.servicetypesellection;

public
interface IServiceTypeSellectionController
{
	void setOnServiceTypeSellectionControllerListener(
			OnServiceTypeSellectionControllerListener onServiceTypeSellectionControllerListener);

	void loadServiceTypes();
}
