/*
 * Places the order list and a 40-unit-high text view below a fixed 90-unit top band, in normalized
 * container coordinates. When the eat-where button is visible, the list starts 40 units lower, at
 * 130 instead of 90.
 */
package icg.telecomanda.pantallas.order.layout;

import android.widget.TextView;

import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.order.OrderList;

public class OrderLayoutController extends TelecomandaLayoutController implements IOrderLayoutController {

	@Override
	public void lay(OrderList orderListContent, boolean isEat_whereButtonVisible) {

		final int topOffset = 90;

		layNormalized(
				orderListContent,
				0,
				topOffset + (isEat_whereButtonVisible ? 40 : 0),
				diContainerWidth(),
				diContainerHeight() - topOffset - (isEat_whereButtonVisible ? 40 : 0));
	}

	@Override
	public void lay(TextView textView) {

		final int topOffset = 90;

		layNormalized(
				textView,
				0,
				topOffset,
				diContainerWidth(),
				40);
	}
}
