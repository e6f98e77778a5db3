/*
 * Shows a titled popup around an embedded TextBox that receives keystrokes from an on-screen
 * keypad. HandleSoftKey filters keys and forwards the rest to the TextBox. It hides the popup
 * while the box is empty and otherwise shows it on top. When the TextBox submits on carriage
 * return, this class, registered as its listener, passes the content on to its own
 * OnContentAvailableListener. The background image is stretched to the layout size, the title is
 * drawn at (15, 20) and the text box sits near the vertical middle.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda1.R;

public class PopupIntro extends IcgView implements OnEdicionAvailableListener {

	private TextBox textBox;
	private Drawable imgpopup;
	private OnContentAvailableListener onContentAvailableListener; //Listener para dejar disponible el contenido de lo editado
	private String Titulo="";
	private Paint titlePaint;

	public PopupIntro(Context context, AttributeSet attrs) {
		super(context, attrs);
		onContentAvailableListener = null;

		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setColor(Color.WHITE);
		titlePaint.setTextSize(ScreenHelper.convertFontSize(16));
		titlePaint.setTextAlign(Paint.Align.LEFT);
		titlePaint.setFakeBoldText(true);

		textBox = new TextBox(context, attrs);
		textBox.setLayoutSize(220, 30);
		textBox.setSize(220,30);
		textBox.setOnEdicionAvailableListener(this);
		
		imgpopup= context.getResources().getDrawable(R.drawable.popup);
		// Height is fixed at 60 while the current layout width is kept.
		setLayoutSize(getLayoutWidth(), 60);
	}

	public void setSize(int width, int height)
	{
		textBox.setSize(220, 30);
		textBox.setLayoutSize(220, 30);
		setLayoutSize(width, height);
	}
	
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		int ancho = getLayoutWidth();
		int alto = getLayoutHeight();
		
		imgpopup.setBounds(new Rect(0, 0, ancho, alto));
		canvas.drawDrawable(imgpopup);
		
		canvas.drawText(this.Titulo, 15, 20, titlePaint);
		// The box top is 16 above the middle, so with height 60 it starts at y 14 and its 30-unit
		// height reaches 44, about centred.
		textBox.draw(15, (alto >> 1) - 16, canvas);
	}

	public void HandleSoftKey(char digitKey)
	{
		// The minus sign is always rejected; a decimal point is rejected only when the text
		// already has one, so after "3." another '.' is ignored.
		if(digitKey == 45)  //Si es el signo -
			return;

		if(digitKey == 46 && textBox.getContenido().contains(Character.toString(digitKey))) //Si es el punto de Digito decimal
			return;

		if(digitKey == '\0')
			return;

		if (textBox != null)
			textBox.handleKey(digitKey);

		// Visibility follows the content: a backspace that empties the box hides the popup, and so
		// does a carriage return, since the TextBox clears itself after submitting.
		if  (textBox.getContenido().equalsIgnoreCase(""))
			setVisibility(View.INVISIBLE);
		else
		{
			setVisibility(View.VISIBLE);
			bringToFront();
		}
		invalidate();
	}

	public void setOnContenAvailableListener(OnContentAvailableListener onContentAvailableListener)
	{
		this.onContentAvailableListener = onContentAvailableListener;
	}

	@Override
	public void onEdiciondAvailable(String content) {
		// Content is passed on only when a listener has been set; otherwise it is dropped.
		if (onContentAvailableListener!=null)
			onContentAvailableListener.onEdiciondAvailable(content);
	}

	public void setTitulo(String titulo)
	{
		this.Titulo = titulo;
		invalidate();
	}

	public void clear()
	{
		textBox.clear();
		invalidate();
	}

	public void setMaxLenIntro(int maxLen)
	{
		textBox.setMaxLen(maxLen);
	}

}
