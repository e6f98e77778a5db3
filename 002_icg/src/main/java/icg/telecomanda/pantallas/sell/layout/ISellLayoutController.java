/*
 * Declares how the sell screen places its search field, product list, ticket brief view, selector
 * and panel, extending the shared layout controller contract.
 */
package icg.telecomanda.pantallas.sell.layout;

import android.widget.EditText;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.Panel;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.sell.controls.SelectorMinuta;
import icg.telecomanda.pantallas.sell.controls.products.Products;
import icg.telecomanda.pantallas.sell.controls.tiketbriefview.TicketBriefView;

/**
 * Guice injects SellLayoutController wherever this interface is requested without an explicit
 * binding.
 */
@ImplementedBy(SellLayoutController.class)
public interface ISellLayoutController extends ITelecomandaLayoutController {

	void lay(EditText eBusqueda);

	void lay(Products products);

	void lay(TicketBriefView ticketBriefView);

	void lay(SelectorMinuta selectorMinuta);

	void lay(Panel panel, boolean bViewSelectorMinuta);

	int getTicketBriefViewHeight();
}
