/*
 * Layout contract for the scanner screen, bound by Guice to ScannerCodBarrasLayoutController; it
 * adds an overload for the detected-barcode text.
 */
package icg.telecomanda.pantallas.scannerCodBarras.layout;

import android.widget.TextView;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;

@ImplementedBy(ScannerCodBarrasLayoutController.class)
public interface IScannerCodBarrasLayoutController extends ITelecomandaLayoutController {

    void lay(TextView eDetectedBarcode);
}
