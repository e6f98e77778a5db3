/*
 * Layout contract for the customer screen: lay overloads place a form with a height, a second form
 * (busqueda), a summary list and a detail list.
 */
package icg.telecomanda.pantallas.customer.controls.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.customer.controls.detailCustomer.DetailCustomerList;
import icg.telecomanda.pantallas.customer.controls.summaryCustomer.SummaryCustomerList;

/**
 * Guice uses CustomerLayoutController for this interface unless another binding is configured.
 */
@ImplementedBy(CustomerLayoutController.class)
public interface ICustomerLayoutController extends ITelecomandaLayoutController {

	void lay(Form formulario, int altura);
	void lay(Form busqueda);
	void lay(SummaryCustomerList resumen);
	void lay(DetailCustomerList detail);

}
