/*
 * Runs the selection ramp backwards, from saturation 1.0 at progress 0 down to 0.1 at progress 1.
 */
package icg.telecomanda.controls.iconssummary;

import android.widget.ImageView;

public class UnselectionAnimation extends SaturationAnimation {

    public UnselectionAnimation(ImageView view) {
        super(view);
    }

    @Override
    public double prepareFactor(double factor) {
        return (1 - factor) * 0.9 + 0.1;
    }
}
