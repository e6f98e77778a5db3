/*
 * A single shared item renderer that paints every item's background the same fixed blue, whatever
 * accessor it is given.
 */
package icg.telecomanda.pantallas.ticketstep.steps.format.controls;

import android.graphics.Color;

import com.google.inject.Singleton;

import icg.telecomanda.bussiness.entities.accessors.AItemAccessor;
import icg.telecomanda.renderers.ItemRenderer;

@Singleton
public class FormatRenderer extends ItemRenderer {

    @Override
    public int getBackgroundColor(AItemAccessor product) {
        return Color.rgb(0, 85, 255);
    }
}
