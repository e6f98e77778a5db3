/*
 * Maps progress linearly onto saturation 0.1 to 1.0, so progress 0.5 gives 0.55.
 */
package icg.telecomanda.controls.iconssummary;

import android.widget.ImageView;

public class SelectionAnimation extends SaturationAnimation {

    public SelectionAnimation(ImageView view) {
        super(view);
    }

    @Override
    public double prepareFactor(double factor) {
        return 0.9 * factor + 0.1;
    }
}
