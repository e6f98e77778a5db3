/*
 * Draws one ticket-line row: an optional selection background, the description, a "units x price"
 * string with an optional discount, and the line total. Outside order-server mode it also lists
 * nested modifiers and comments and ends with a dashed separator. Four flags set before each
 * render steer the output. selected highlights the row. fromOrderServer switches to a one-row
 * layout with an order number and a served background. fromAccounts hides the popup icon, and
 * ocultarMarcado skips served lines. onActivityAbailable must run first. The py field carries the
 * vertical cursor through renderLine, renderModifiers and renderComments, so their call order sets
 * the layout.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.google.inject.Inject;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLineModifier;
import icg.telecomanda.bussiness.entities.TicketModifierSlice;
import icg.telecomanda1.R;

import java.text.DecimalFormat;

@ActivityScope
public class LineRenderer extends ARenderer<TicketLine> {

    @Inject
    private TelecomandaConfig config;

    public final static int DELTA_Y = 6;
    private static final DecimalFormat format = new DecimalFormat("0.0#");
    private  TextPaint textPaint;
    private  TextPaint textPaintmodif;
    private  TextPaint textPaintTitulomodif;
    private  TextPaint unitPaint;
    private  TextPaint unitPaintMarcado;
    private  TextPaint commentPaint;
    private  TextPaint totalPaint;
    private  Drawable fondoselec;
    private  Drawable fondoselecmarcado;
    private Paint linePaint;
    /**
     * Vertical drawing cursor shared by the recursive helpers; render resets it to 69 before each
     * nested listing.
     */
    private int py;
    private boolean selected;
    private boolean fromAccounts;
    private boolean fromOrderServer;
    private boolean ocultarMarcado;

    private Bitmap plus;

    @Override
    public void onActivityAbailable(final Activity activity)
    {
        super.onActivityAbailable(activity);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF000000);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(ScreenHelper.convertFontSize(22));
        textPaint.setTextSkewX(-0.25f);


        textPaintmodif = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaintmodif.setColor(0xFF343434);
        textPaintmodif.setTextAlign(Paint.Align.LEFT);
        textPaintmodif.setFakeBoldText(false);
        textPaintmodif.setTextSize(ScreenHelper.convertFontSize(16));
        textPaintmodif.setTextSkewX(-0.25f);

        textPaintTitulomodif = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaintTitulomodif.setColor(0xFF000000);
        textPaintTitulomodif.setTextAlign(Paint.Align.LEFT);
        textPaintTitulomodif.setFakeBoldText(true);
        textPaintTitulomodif.setTextSize(ScreenHelper.convertFontSize(18));

        unitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setColor(0xFFaaaaaa);
        unitPaint.setTextAlign(Paint.Align.LEFT);
        unitPaint.setFakeBoldText(false);
        unitPaint.setTextSize(ScreenHelper.convertFontSize(20));

        unitPaintMarcado = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        unitPaintMarcado.setColor(0xFFFFFFFF);
        unitPaintMarcado.setTextAlign(Paint.Align.LEFT);
        unitPaintMarcado.setFakeBoldText(false);
        unitPaintMarcado.setTextSize(ScreenHelper.convertFontSize(20));

        commentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        commentPaint.setColor(0xFF666666);
        commentPaint.setTextAlign(Paint.Align.LEFT);
        commentPaint.setFakeBoldText(false);
        commentPaint.setTextSize(ScreenHelper.convertFontSize(14));

        totalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        totalPaint.setColor(0xFF000000);
        totalPaint.setTextAlign(Paint.Align.RIGHT);
        totalPaint.setFakeBoldText(false);
        totalPaint.setTextSize(ScreenHelper.convertFontSize(20));

        fondoselec = activity.getResources().getDrawable(R.drawable.seleccion_tiquet);
        fondoselecmarcado = activity.getResources().getDrawable(R.drawable.seleccion_tiquet_marcado);

        py = 90;

        linePaint=new Paint(Paint. ANTI_ALIAS_FLAG);
        linePaint. setColor(Color.argb(255,170,170,170));
        linePaint. setStyle(Paint. Style. FILL_AND_STROKE);
        // Two pixels on, two pixels off, for the dashed separator.
        linePaint. setPathEffect(new DashPathEffect(new float[]{2,2},0));

        // Popup icon, drawn near the right edge when neither accounts nor order-server mode is on.
        plus = robot.getBitmap(R.drawable.ico_popup);
    }

    @Override
    public void render(TicketLine object, Rect dst, IcgCanvas canvas)
    {
        // Null lines draw nothing, and served lines are skipped entirely while ocultarMarcado is
        // set.
        if (object != null && (!ocultarMarcado || !object.getServido())) {

            // Either the button's momentary press state or the line's own selected flag turns on
            // the highlight.
            if (selected || object.getSelected()) {
                fondoselec.setBounds(0, 0, dst.right, dst.bottom - 2);
                canvas.drawDrawable(fondoselec);
            }

            if (fromOrderServer) {
                if (object.getServido()) {
                    // Served lines get a second background that stops 5 short of the right edge
                    // and is drawn over any selection highlight.
                    fondoselecmarcado.setBounds(0, 0, dst.right - 5, dst.bottom - 2);
                    canvas.drawDrawable(fondoselecmarcado);
                }
                // The order number sits at x 7, limited to 23 wide, and the description starts at
                // x 30; all text here uses baseline 26.
                canvas.drawTextIntoLimits(String.valueOf(object.getOrden()), 7, 26, 23, textPaint);
                canvas.drawTextIntoLimits(object.getDescription(), 30, 26, dst.right, textPaint);
                // Units start at five-eighths of the width and are limited to a quarter of it;
                // with dst.right 400, integer division gives 400/8*5 = 250 and a limit of 100.
                // Served lines use white unit text over their background.
                canvas.drawTextIntoLimits(genUnitsString(object), dst.right / 8 * 5, 26, dst.right / 4, object.getServido() ? unitPaintMarcado : unitPaint);
                canvas.drawTextIntoLimits("" + object.getFormatedTotalLinePrice(), dst.right - 25, 26, dst.right / 4, totalPaint);
            } else {
                // Two-row layout: the description on baseline 26, the units and total on baseline
                // 51.
                canvas.drawTextIntoLimits(object.getDescription(), 7, 26, dst.right, textPaint);
                canvas.drawTextIntoLimits(genUnitsString(object), 7, 51, dst.right / 2, unitPaint);
                canvas.drawTextIntoLimits("" + object.getFormatedTotalLinePrice(), dst.right - 32, 51, dst.right / 2, totalPaint);
            }
            if (!fromAccounts && !fromOrderServer){
                // The icon sits 24 in from the right at y 34, inside the top-right area where
                // LineButton sends presses to the popup listener.
                canvas.drawBitmap(plus, dst.right - 24 ,34, null);
            }

            if (!fromOrderServer) {
                // The nested listing starts below the two text rows.
                py = 69;

                renderLine(object, dst, canvas, 30);

                // The cursor moves back 5 so the dashed line sits just under the last entry; with
                // no modifiers or comments it lands at 64.
                py -= 5;

                canvas.drawLine(dst.left + 12, py, dst.right - 10, py, linePaint);
            }
        }
    }

    private String genUnitsString(TicketLine line){
        String result = convertUnitsToString(line.getUnits()) + " x " + line.getFormatedLinePrice();
        if (line.hasDiscountAplied()){
            result += " - " + convertUnitsToString(line.getDiscount()) + "%";
        }
        return result;
    }

    private void renderLine(final TicketLine object, final Rect dst, final IcgCanvas canvas, final int px)
    {
        // Non-menu products always expand; menus expand only when the terminal's menu-summary
        // setting is off. Lines without a product show no modifiers or comments.
        if (object.getProduct() != null &&
            (!object.getProduct().isMenu() ||
             (object.getProduct().isMenu() &&
              !config.getTerminalTypeSettings().isResumirMenusFraccionarCambioMesa())))
        {
            renderModifiers(object, dst, canvas, px);
            renderComments(object, dst, canvas, px);
        }
    }

    private void renderModifiers(final TicketLine object, final Rect dst, final IcgCanvas canvas, final int px) {
        for (TicketLineModifier tlm : object.getModifiers()) {
            for (TicketModifierSlice tms : tlm.getUsedSlices()) {
                // For each used slice the cursor moves 15 down for the title, then 30 more, then
                // 30 per sub-line; one slice with two sub-lines and no deeper nesting advances py
                // by 105.
                py += 15;
                if (!tlm.getHasSlices()) {
                    canvas.drawText(tlm.getDescription(), px, py, textPaintTitulomodif);
                } else {
                    // A sliced modifier names its slice in parentheses after its description.
                    canvas.drawText(tlm.getDescription() + " (" + tms.getSlice().getDescription() + ")", px, py, textPaintTitulomodif);
                }
                py += 30;

                for (TicketLine tl : tms.getLines()) {
                    canvas.drawText(tl.getDescription(), px, py, textPaintmodif);
                    py += 30;
                    // Recurses with 20 more indent, so each sub-line's own modifiers and comments
                    // nest beneath it and advance the same cursor.
                    renderLine(tl, dst, canvas, px + 20);
                }
            }
        }
    }

    private void renderComments(TicketLine object, Rect dst, IcgCanvas canvas, int px){
        if (object.getComentarios().size() > 0){
            for (Comment c : object.getComentarios()){
                // Each comment is drawn 7 below the cursor with a leading "+", limited to half the
                // width, and then moves the cursor down 30.
                canvas.drawTextIntoLimits("+ "+c.getDescription(), px + 10,  py + 7 , dst.right / 2, commentPaint);
                py += 30;
            }
        }
    }

    private static String convertUnitsToString(double units) {
        // Used for both units and discount percent: 2.0 gives "2" and 12.5 gives "12.5".
        return (int) units == units?("" + (int) units):format.format(units);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFromAccounts(boolean value){
        fromAccounts = value;
    }
    public void setFromOrderServer(boolean value){
        fromOrderServer = value;
    }

    public void setOcultarMarcado(boolean ocultarMarcado) {
        this.ocultarMarcado = ocultarMarcado;
    }
}
