/*
 * Declares how the order screen positions its order list and its text view; Guice binds it by
 * default to OrderLayoutController.
 */
package icg.telecomanda.pantallas.order.layout;

import android.widget.TextView;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.order.OrderList;

@ImplementedBy(OrderLayoutController.class)
public interface IOrderLayoutController extends ITelecomandaLayoutController{

	void lay(OrderList orderList, boolean showLogo);

	void lay(TextView textViewList);
}
