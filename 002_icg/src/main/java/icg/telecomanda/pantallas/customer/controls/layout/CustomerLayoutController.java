/*
 * Places the customer screen's form and its two side-by-side lists through layNormalized, with
 * sizes taken from the container.
 */
package icg.telecomanda.pantallas.customer.controls.layout;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.customer.controls.detailCustomer.DetailCustomerList;
import icg.telecomanda.pantallas.customer.controls.summaryCustomer.SummaryCustomerList;

public class CustomerLayoutController extends TelecomandaLayoutController implements ICustomerLayoutController
{
	@Override
	public void lay(Form form, int margenLateral)
	{
		 layNormalized(form, 0, 90,diContainerWidth(), margenLateral);
	}
	@Override
	public void lay(Form form)
	{
		lay(form, 100);
	}
	@Override
	public void lay(SummaryCustomerList listView)
	{
		// Both lists start at y 195 and take the height left below it, since 90+100+5 is 195; in a
		// 1000-wide container the summary spans 0 to 330 and the detail list 350 to 970.
		layNormalized(listView, 0, 195, (int)(diContainerWidth()*0.33f), diContainerHeight()-90-100-5);
	}
	@Override
	public void lay(DetailCustomerList listView)
	{
		layNormalized(listView, (int)(diContainerWidth()*0.35f), 195, (int)(diContainerWidth()*0.62f), diContainerHeight()-90-100-5);
	}
}
