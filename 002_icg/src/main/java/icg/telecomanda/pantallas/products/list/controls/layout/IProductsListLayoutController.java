/*
 * Contract for laying out the products list screen, with lay overloads for forms, the detail list
 * and the summary list. Guice supplies ProductsListLayoutController wherever this interface is
 * injected without an explicit binding.
 */
package icg.telecomanda.pantallas.products.list.controls.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.products.list.controls.detailProduct.DetailProductsList;
import icg.telecomanda.pantallas.products.list.controls.summaryProduct.SummaryProductsList;

/*
 * Interfaz del controlador general para este controls
 */
@ImplementedBy(ProductsListLayoutController.class)
public interface IProductsListLayoutController extends ITelecomandaLayoutController {
	public void lay(Form busqueda);
	/**
	 * Overload for placing a form with a caller-supplied height.
	 */
	public void lay(Form formulario, int height);
	public void lay(DetailProductsList detail);
	public void lay(SummaryProductsList resumen);
}
