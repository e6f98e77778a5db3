/*
 * Positions a TextView through layNormalized at x 0, y 83, with the full container width and a
 * height of 35.
 */
package icg.telecomanda.pantallas.productinfo.layout;

import android.widget.TextView;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class ProductInfoLayoutController extends TelecomandaLayoutController implements IProductInfoLayoutController {

    @Override
    public void lay(TextView v) {
        layNormalized(v, 0, 83, diContainerWidth(), 35);
    }
}
