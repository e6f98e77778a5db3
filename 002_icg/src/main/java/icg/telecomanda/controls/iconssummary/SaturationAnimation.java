/*
 * Steps an ImageView's saturation color filter in discrete jumps instead of transforming the view.
 * The animation repeats ten times at 1 ms each, acting as its own listener. Its start, repeat and
 * end callbacks each set a filter from prepareFactor, which subclasses use to map progress 0..1 to
 * a saturation.
 */
package icg.telecomanda.controls.iconssummary;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;

import icg.telecomanda.utils.ColorManipulation;

public abstract class SaturationAnimation extends Animation implements Animation.AnimationListener {
    private ImageView view;
    private int iteration;
    private static int ANIMATION_DURATION = 1;
    private static int NUM_ITERATIONS = 10;

    public SaturationAnimation(ImageView view) {
        this.view = view;
        setDuration(ANIMATION_DURATION);
        setRepeatCount(NUM_ITERATIONS);
        setFillAfter(true);
        setAnimationListener(this);
        setInterpolator(new AccelerateInterpolator());
    }

    public abstract double prepareFactor(double factor);

    @Override
    public void onAnimationStart(Animation anim) {
        iteration = 0;
        view.setColorFilter(ColorManipulation.getAdjustSaturationFilter((float) prepareFactor(0)));
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
        // Across the ten repeats, progress goes 0.1, 0.2 … 1.0. The cast to double avoids integer
        // division, which would give 0 until the last step.
        view.setColorFilter(ColorManipulation.getAdjustSaturationFilter((float) prepareFactor(++iteration / (double) NUM_ITERATIONS)));
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        view.setColorFilter(ColorManipulation.getAdjustSaturationFilter((float) prepareFactor(1)));
    }
}
