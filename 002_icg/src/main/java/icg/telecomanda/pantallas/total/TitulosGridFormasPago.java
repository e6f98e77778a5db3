/*
 * Draws the header above the payment grid. It shows a grey, left-aligned payment-method caption
 * and a right-aligned amount caption, both taken from the message table, with a thin grey line
 * beneath them. The payment count given to setNumPayments is only stored, and it is read while
 * drawing.
 */
package icg.telecomanda.pantallas.total;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.messages.Messages;

public class TitulosGridFormasPago extends IcgView {

	private Paint LMedioPago;
	private Paint LImporte;
	private Paint linePaint;
    private int numPayments;
	
	public TitulosGridFormasPago(Context context, AttributeSet attrs) {
		super(context, attrs);

        LMedioPago = new Paint(Paint.ANTI_ALIAS_FLAG);
		LMedioPago.setColor(0xFF919191);
		LMedioPago.setTextAlign(Align.LEFT);
		LMedioPago.setTextSize(ScreenHelper.convertFontSize(20));

        LImporte = new Paint(Paint.ANTI_ALIAS_FLAG);
		LImporte.setColor(0xFF919191);
		LImporte.setTextAlign(Align.RIGHT);
		LImporte.setTextSize(ScreenHelper.convertFontSize(20));
		
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xFF909090); 
        
        numPayments = 0;
	}
	
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {

        String caption = Messages.messages.getString("FormaPago");

        // The count is added only above five. For example, seven payments give the caption
        // followed by " (7)", while five or fewer leave the caption plain.
        if (numPayments > 5) //show the number of payments when there are more than 5
            caption += " (" + String.valueOf(numPayments) + ")";

        canvas.drawText(caption, 20, 15, LMedioPago);
		// Right alignment makes x 380 the end of the amount caption, so it stays fixed while the
		// line below follows the layout width.
		canvas.drawText(Messages.messages.getString("Importe"), 380, 15, LImporte);
		
		canvas.drawLine(20, 22, getLayoutWidth() - 20, 22, linePaint);
	}

    public void setNumPayments(int numPayments) {
        this.numPayments = numPayments;
    }
}
