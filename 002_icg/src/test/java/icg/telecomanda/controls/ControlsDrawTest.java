/*
 * Robolectric runs with native graphics so drawing writes real pixels into bitmaps. Each test
 * builds one of the app's views on a plain activity, gives it a size by measure and layout or by
 * setBounds, and checks either its measured size or pixels drawn onto an ARGB_8888 bitmap.
 */
package icg.telecomanda.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.controls.summary.SummaryCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's own views measured and drawn as a parent lays them out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsDrawTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void mainMenuOfferedAtMostTheScreenWidthPaintsItsBarAcrossIt() {
        MainMenu menu = new MainMenu(activity, null);
        // AT_MOST 480 lets the menu pick its own width up to 480; the height is fixed at exactly
        // 60.
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, menu.getMeasuredWidth(), 60);
        Bitmap bitmap = Bitmap.createBitmap(480, 60, Bitmap.Config.ARGB_8888);
        menu.draw(new Canvas(bitmap));
        // The pixel at the centre of the 480 by 60 bitmap must be the opaque colour given.
        assertEquals(0xFF323232, bitmap.getPixel(240, 30));
    }

    @Test
    public void textBoxFromLayoutMeasuresItsDefaultSize() {
        // Initialising ScreenHelper first lets getdpix convert 295 with the activity's density, as
        // the TextBox does when sizing itself.
        ScreenHelper.Initialize(activity);
        TextBox box = new TextBox(activity, null);
        // A spec of 0 is UNSPECIFIED with size 0, so the box reports its own default width.
        box.measure(0, 0);
        assertEquals(ScreenHelper.getdpix(295), box.getMeasuredWidth());
    }

    @Test
    public void summaryCheckBoxDrawsTheCheckMarkOnlyWhenChecked() {
        SummaryCheckBox box = new SummaryCheckBox(activity, 1, "");
        box.setBounds(0, 0, 400, 55);
        Bitmap checked = Bitmap.createBitmap(400, 55, Bitmap.Config.ARGB_8888);
        Bitmap unchecked = Bitmap.createBitmap(400, 55, Bitmap.Config.ARGB_8888);
        box.draw(new Canvas(unchecked));
        box.setIsChecked(true);
        box.draw(new Canvas(checked));
        // The same point, (10, 15), is compared in both bitmaps; only the checked state differs
        // between the two draws.
        assertNotEquals(checked.getPixel(10, 15), unchecked.getPixel(10, 15));
    }
}
