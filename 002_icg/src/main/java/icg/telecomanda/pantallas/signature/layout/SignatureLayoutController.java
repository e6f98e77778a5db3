/*
 * Places the signature screen's views with layNormalized: a text band 40 high at y 90, a linear
 * layout below it from y 130, and a 100 by 100 image.
 */
package icg.telecomanda.pantallas.signature.layout;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class SignatureLayoutController extends TelecomandaLayoutController
{
    private final static int HEIGHT_INFO = 40;

    public SignatureLayoutController()
    {

    }

    public void lay(LinearLayout lin)
    {
            // Height is the container height minus 130, so the block reaches the bottom edge; an
            // 800 high container gives 670.
            layNormalized(lin, 0, 130, diContainerWidth(),
                            diContainerHeight() - HEIGHT_INFO - 90);
    }

    public void lay(TextView tv)
    {
            layNormalized(tv, 0, 90, diContainerWidth(), HEIGHT_INFO);
    }

    public void lay(ImageView im)
    {
            im.requestLayout();
            layNormalized(im, diContainerWidth() / 2 - 50, diContainerHeight() / 2, 100,
                            100);
    }
}
