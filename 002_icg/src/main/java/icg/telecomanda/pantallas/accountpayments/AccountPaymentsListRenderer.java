/*
 * Draws an account payment row on a light grey fill. A selection background is added when the
 * payment is selected, and a translucent green overlay when the pressed flag is set. The
 * reservation number and comment are drawn on the left, the amount further right, and a dashed
 * rule at y 45. The paints and drawables are created when the activity becomes available, so that
 * callback must come before any render call.
 */
package icg.telecomanda.pantallas.accountpayments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextPaint;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.AccountPayment;
import icg.telecomanda1.R;

public class AccountPaymentsListRenderer extends ARenderer<AccountPayment>
{
	private Paint linePaint;
	private ShapeDrawable border;
	private ShapeDrawable borderw;
	private Drawable fondoselec; 
	private boolean down=false;
	private TextPaint textlinea;
	
	/**
	 * Sets up the paints and loads the selection background; render uses these and needs this to
	 * have run first.
	 */
	@Override
	public void onActivityAbailable(Activity activity)
	{
		super.onActivityAbailable(activity);
		
		final Activity local=activity;
		textlinea = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textlinea.setColor(Color.BLACK);
		textlinea.setTextAlign(Paint.Align.LEFT);
		textlinea.setTextSize(ScreenHelper.convertFontSize(20));
		
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.argb(255, 170, 170, 170));
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		linePaint.setPathEffect(new DashPathEffect(new float[] {2, 2}, 0));
		
		border = new ShapeDrawable(new RectShape());
		border.getPaint().setColor(Color.argb(255,0,213,0));
		border.getPaint().setStyle(Paint.Style.FILL);
		border.getPaint().setAlpha(22);
		
		borderw = new ShapeDrawable(new RectShape());
		borderw.getPaint().setColor(Color.argb(255,239,239,239));
		borderw.getPaint().setStyle(Paint.Style.FILL);
		
		fondoselec= local.getResources().getDrawable(R.drawable.seleccion_tiquet);
	}
	
	@Override
	public void render(AccountPayment object, Rect dst, IcgCanvas canvas)
	{
		// The grey fill is drawn first, so the selection background, text and pressed overlay are
		// drawn over it.
		borderw.setBounds(0, 0, dst.right, dst.bottom);
		canvas.drawDrawable(borderw);
		if (object.isSelected())
		{
			// The selection background leaves 8 pixels at each side and 10 at the bottom.
			fondoselec.setBounds(8, 0, dst.right - 8, dst.bottom -10);
			canvas.drawDrawable(fondoselec);
		}
		canvas.drawTextIntoLimits(String.valueOf(object.getReserva()) + "  " + object.getComentario(), (float)20,(float) 30,  dst.right,textlinea);
		String importe = object.getImporte().toString();
		// Moves the amount left by 8 pixels per character to roughly right-align it near x 470;
		// for example, "12.50" has 5 characters, so it starts at 470 - 40 = 430.
		canvas.drawTextIntoLimits(importe, 470 - importe.length() * 8,(float) 30,  dst.right,textlinea);
		
		// The overlay is drawn after the text, so the translucent fill tints it.
		if (down==true)
		{
			border.setBounds(5, 0, dst.right-5, dst.bottom-5);
			canvas.drawDrawable(border);
		}
		// The rule is drawn last, so no other layer covers it.
		canvas.drawLine((float)12,(float) 45,(float) dst.right-12,(float) 45, linePaint);
	}

	public void setDown(boolean down)
	{
		this.down=down;
	}
}
