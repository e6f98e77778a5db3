package icg.common.android.layout;

import android.view.View;

/**
 * Places views in a container measured in device-independent units.
 */
public interface ILayoutController {

    void setDiContainerSize(int diWidth, int diHeight);

    void setPxContainerSize(int pxWidth, int pxHeight);

    int diContainerWidth();

    int diContainerHeight();

    void layNormalized(View vista, int x, int y, int width, int height);

    void layMaximized(View vista);
}
