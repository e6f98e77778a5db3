/*
 * Draws one coupon line on an IcgCanvas: a light grey background, the coupon text and a dashed
 * separator. The paints and shapes are built once in onActivityAbailable, and render reuses them,
 * so that method must run before render. The class is activity-scoped, so each activity scope gets
 * its own renderer and its own paints.
 */
package icg.telecomanda.controls.cupon;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextPaint;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.bussiness.entities.CuponLine;

@ActivityScope
public class LineCuponRenderer extends ARenderer<CuponLine> {

    private TextPaint textlinea;
    private Paint linePaint;
    private ShapeDrawable border;
    private ShapeDrawable borderw;

    public LineCuponRenderer() {

    }

    @Override
    public void onActivityAbailable(Activity activity) {
        super.onActivityAbailable(activity);

        // The text size goes through ScreenHelper.convertFontSize so that 20 scales with the
        // screen.
        textlinea = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textlinea.setColor(Color.BLACK);
        textlinea.setTextAlign(Paint.Align.LEFT);
        textlinea.setTextSize(ScreenHelper.convertFontSize(20));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.argb(255,170,170,170));
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The dash pattern is 2 units drawn followed by 2 units skipped, starting at phase 0.
        linePaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));

        this.border = new ShapeDrawable(new RectShape());
        this.border.getPaint().setColor(0xFF00D500);
        this.border.getPaint().setStyle(Paint.Style.FILL);
        // An alpha of 22 out of 255 makes this green fill mostly transparent.
        this.border.getPaint().setAlpha(22);

        this.borderw = new ShapeDrawable(new RectShape());
        this.borderw.getPaint().setColor(0xFFEFEFEF);
        this.borderw.getPaint().setStyle(Paint.Style.FILL);
    }

    @Override
    public void render(CuponLine object, Rect dst, IcgCanvas canvas) {

        // The background runs from the canvas origin to dst.right and dst.bottom. It does not
        // start at dst.left or dst.top.
        this.borderw.setBounds(0, 0, dst.right, dst.bottom);
        canvas.drawDrawable(this.borderw);

        // The text starts at x 20, y 30 and is limited to dst.right. The separator at y 45 is
        // inset 12 units from each side, so a width of 300 draws it from 12 to 288.
        canvas.drawTextIntoLimits(object.getCupon(), 20, 30, dst.right, this.textlinea);
        canvas.drawLine(12, 45, dst.right-12, 45, this.linePaint);
    }
}
