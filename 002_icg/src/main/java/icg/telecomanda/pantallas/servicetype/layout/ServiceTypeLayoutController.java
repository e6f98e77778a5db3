/*
 * Stacks the service-type screen: the info panel at y 95, 25 high, then the list 5 units below it.
 */
package icg.telecomanda.pantallas.servicetype.layout;

import icg.telecomanda.controls.Panel;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.servicetype.ServiceTypeList;

public class ServiceTypeLayoutController extends TelecomandaLayoutController implements IServiceTypeLayoutController
{

	private int PANEL_INFO_HEIGHT = 25;

	@Override
	public void lay(ServiceTypeList serviceTypeList)
	{
		// The list starts at y = 25 + 95 + 5 = 125, and its height is the container height minus
		// 90 + 5 + 25 + 5 = 125, so it ends exactly at the container bottom. For a height of 800,
		// that gives 675.
		layNormalized(serviceTypeList,//x, y, width, height
				0,
				PANEL_INFO_HEIGHT + 95 + 5, 
				diContainerWidth(),
				diContainerHeight() - 90 - 5 - PANEL_INFO_HEIGHT - 5);
	}

	@Override
	public void lay(Panel panelInfo)
	{
		layNormalized(panelInfo,// x, y, width, height
				0,
				95,
				diContainerWidth(),
				PANEL_INFO_HEIGHT);
	}
}
