/*
 * Panel for entering a table number. It draws a filled rounded rectangle, a localized Mesa label,
 * and an embedded SimpleTextBox to the right of the label. Keys passed to HandleSoftKey go to the
 * text box. When the box reports finished text through onEdiciondAvailable, the text is parsed as
 * an integer and passed to the registered OnMesaAvailableListener.
 */
package icg.telecomanda.pantallas.tables;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.controls.OnEdicionAvailableListener;
import icg.telecomanda.controls.OnMesaAvailableListener;
import icg.telecomanda.controls.SimpleTextBox;
import icg.telecomanda.messages.Messages;

public class TablePanel extends IcgView implements OnEdicionAvailableListener 
{
	private OnMesaAvailableListener listenermesaavailable = null;
	
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ShapeDrawable drawableRect;
	
	private Paint textPaint;
	private SimpleTextBox textBox;
	

	public TablePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		linePaint.setColor(Color.rgb(102, 102, 102));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.LEFT);

		robot.setFont(textPaint, 20, "Helvetica.ttf");
		
		textBox = new SimpleTextBox(context, attrs);
		textBox.setOnEdicionAvailableListener(this);
		
		float[] outerR = new float[] { 4, 4, 4, 4, 4, 4, 4, 4 };
		
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		
		// The size taken at construction may not be the final one, which is why
		// onDensityIndependentDraw resets the bounds on every draw.
		rr.resize(getLayoutWidth() - 7, getLayoutHeight());
		this.drawableRect = new ShapeDrawable(rr);

		drawableRect.getPaint().setColor(0xff535353);
		drawableRect.getPaint().setStyle(Paint.Style.FILL);
	}
	
	@Override
	public void setLayoutSize(int width, int height)
	{
		// The text box is always 200 by 30, whatever size the panel gets.
		textBox.setLayoutSize(200, 30);
		super.setLayoutSize(width, height);
	}
	
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) 
	{
		int width = this.getLayoutWidth();
		int height =  this.getLayoutHeight();
		
		// Insets of 6 on the left, 5 at the top and 7 on the right keep the rectangle inside the
		// panel edges.
		drawableRect.setBounds(6, 5, this.getLayoutWidth() - 7, this.getLayoutHeight());
		canvas.drawDrawable(drawableRect);
		
		String sMesa = Messages.messages.getString("Mesa");
		
		// Halving by shift gives the centre: a 400 by 100 panel has x 200 and y 50, so the label
		// starts at (90, 60) and the box at (190, 38).
		int x = width >> 1;
		int y = height >> 1;
		
		canvas.drawText(sMesa, x - 110, y + 10, textPaint);
		textBox.draw(x - 10, y - 12, canvas);
	}
	
	public void HandleSoftKey(char key)
	{
		// The null character counts as no key and causes no redraw.
		if (key == '\0')
			return;
		else
		{
			textBox.handleKey(key);
			invalidate();

		}
	}
	
	
	public void setOnMesaAvailableEventListener(OnMesaAvailableListener listener) 
	{
		this.listenermesaavailable = listener;
	}
		
	private void fireOnMesaAvailable(String sMesa) 
	{
		if (listenermesaavailable != null)
		{
			// Null or blank text is ignored. Any other text is trimmed and goes through Integer.parseInt,
			// which throws NumberFormatException if it is not a valid integer.
			if ((sMesa != null) && (!sMesa.trim().equals("")))
				listenermesaavailable.onMesaAvailable(Integer.parseInt(sMesa.trim()));
		}
	}

	@Override
	public void onEdiciondAvailable(String text) 
	{
		fireOnMesaAvailable(text);
	}
}
