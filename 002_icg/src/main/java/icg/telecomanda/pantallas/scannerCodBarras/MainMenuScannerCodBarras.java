/*
 * Toolbar inflated from layout XML as the barcode scanner screen's menu; the activity adds its
 * buttons and listener.
 */
package icg.telecomanda.pantallas.scannerCodBarras;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;

public class MainMenuScannerCodBarras extends Toolbar {
    public MainMenuScannerCodBarras(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
