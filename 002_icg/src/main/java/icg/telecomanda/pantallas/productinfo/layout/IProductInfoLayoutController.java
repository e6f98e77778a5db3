/*
 * Layout controller contract that adds one method taking a TextView, with a default implementation
 * set through Guice.
 */
package icg.telecomanda.pantallas.productinfo.layout;

import android.widget.TextView;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;

/**
 * Guice uses this implementation only when no explicit binding is configured.
 */
@ImplementedBy(ProductInfoLayoutController.class)
public interface IProductInfoLayoutController extends ITelecomandaLayoutController {

	void lay(TextView tv);
}
