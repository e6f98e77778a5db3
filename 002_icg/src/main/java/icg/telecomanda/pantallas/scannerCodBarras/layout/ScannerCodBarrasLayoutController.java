/*
 * Positions the detected-barcode text through layNormalized at vertical offset 90, spanning the
 * container width, with height 40.
 */
package icg.telecomanda.pantallas.scannerCodBarras.layout;

import android.widget.TextView;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class ScannerCodBarrasLayoutController extends TelecomandaLayoutController implements IScannerCodBarrasLayoutController {

    public ScannerCodBarrasLayoutController() {
    }

    @Override
    public void lay(TextView eDetectedBarcode) {
        layNormalized(eDetectedBarcode, 0, 90, diContainerWidth(), 40);
    }
}
