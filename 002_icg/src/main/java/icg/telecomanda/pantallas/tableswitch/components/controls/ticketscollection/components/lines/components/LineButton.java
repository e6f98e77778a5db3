/*
 * Touchable view for one ticket line, drawn by an injected LineRenderer that receives this
 * button's flags just before each render. A tap turns on a brief highlight and redraws; after 100
 * ms it clears the highlight and forwards the click. A press in the top-right area goes to the
 * popup listener instead. When fromAccounts is set, every touch is consumed with no reaction.
 * setLine should be called before the first draw.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.components;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.events.DiMotionEvent;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.TicketLine;

public class LineButton extends IcgView
{

    @Inject
    private LineRenderer renderer;

    private TicketLine line;
    /**
     * Receives this view when the top-right region is pressed.
     */
    private final View.OnClickListener popupListener;
    /**
     * True only during the 100 ms after a tap, and drives the renderer's highlight.
     */
    private boolean selected = false;

    private boolean fromAccounts;
    private boolean fromOrderServer;
    private boolean ocultarMarcado;

    public LineButton(final  View.OnClickListener clicListener, final View.OnClickListener popupListener)
    {
        this.popupListener = popupListener;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The button is highlighted and invalidated first; the delayed runnable then
                    // clears the highlight and calls the outer listener, so the press is visible
                    // before any action runs.
                    selected = true;
                    LineButton.this.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            selected = false;
                            LineButton.this.invalidate();
                            clicListener.onClick(v);
                        }
                    }, 100);
                    LineButton.this.invalidate();
            }
        });

    }

    public void setLine(final TicketLine line) {
        // Checked only when assertions are enabled; otherwise a null line reaches the renderer,
        // which draws nothing for it.
        assert line != null : "A line button can not exist without a line" ;
        this.line = line;
    }

    TicketLine getLine() {
        return line;
    }

    public void setFromAccounts(boolean value){
        fromAccounts = value;
    }

    public void setFromOrderServer(boolean value){
        fromOrderServer = value;
    }
    public void setOcultarMarcado(boolean value){
        ocultarMarcado = value;
    }

    @Override
    protected boolean onDiTouchEvent(final DiMotionEvent event)
    {
        // Starts true so that touches are reported as consumed when fromAccounts skips both
        // branches.
        boolean result = true;
        if (!fromAccounts) {
            // A press in the top-right corner opens the popup instead of a normal click
            if ((event.getAction() == MotionEvent.ACTION_DOWN) && (event.getX() > (getLayoutWidth() - 70)) && (event.getY() < 80)) {
                popupListener.onClick(this);
            } else {
                // Other events go to the base class, and its result is returned.
                result = super.onDiTouchEvent(event);
            }
        }
        return result;
    }

    @Override
    protected void onDensityIndependentDraw(IcgCanvas canvas) {
        // The renderer is annotated activity-scoped and keeps these flags in fields, so all four
        // are pushed before every render to match this button.
        renderer.setSelected(selected);
        renderer.setFromAccounts(fromAccounts);
        renderer.setFromOrderServer(fromOrderServer);
        renderer.setOcultarMarcado(ocultarMarcado);
        renderer.render(line,new Rect(0, 0, getLayoutWidth(),
                getLayoutHeight()), canvas);
    }
}
