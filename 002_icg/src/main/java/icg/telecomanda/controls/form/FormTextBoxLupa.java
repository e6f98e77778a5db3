/*
 * Search box made of a disabled single-line EditText with a magnifier ImageButton beside it inside
 * a RelativeLayout. While held, the button swaps to a hover icon; on release it restores the icon
 * and notifies the OnPressedListener with this container. setWidthTextBox resizes the text field
 * and moves the button to its right edge. Callers reach the text through getEditText, setText and
 * setEnabled.
 */
package icg.telecomanda.controls.form;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.controls.OnPressedListener;
import icg.telecomanda1.R;

public class FormTextBoxLupa extends RelativeLayout{

	private EditText editText;
	private ImageButton boton;
	private Bitmap bmpLupa;
	OnPressedListener onPressedListener;
    private LayoutParams params;
    private LayoutParams paramsbot;
	
	public FormTextBoxLupa (Context context) {
		super(context);
				
		Resources r = context.getResources();
		bmpLupa = BitmapFactory.decodeResource(r, R.drawable.search);		
		
		editText = new EditText(context);		
		editText.setWidth(ScreenHelper.getdpix(200));
		editText.setSingleLine(true);
		editText.setTextColor(Color.BLACK);		
		editText.setTextSize(15);
		editText.setHeight(ScreenHelper.getdpiy(40));
		editText.setBackgroundResource(R.drawable.textbox);
		// Starts disabled, so nothing can be typed until setEnabled(true) is called.
		editText.setEnabled(false);
		// plain text without suggestions
		editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		params.setMargins(0, ScreenHelper.getdpiy(8), 0, 0);			
		addView(editText, params);
				
		boton = new ImageButton(context);
		boton.setImageDrawable(getResources().getDrawable(R.drawable.search));
		boton.setBackgroundColor(Color.TRANSPARENT);
		boton.setPadding(ScreenHelper.getdpix(10), ScreenHelper.getdpiy(8), 0, 0);
		// Returning true consumes the touch, so the ImageButton's own click handling never runs
		// and the listener is reached only through sendPressed.
		boton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						boton.setImageDrawable(getResources().getDrawable(R.drawable.search_hover));
						break;
					case MotionEvent.ACTION_UP:
						boton.setImageDrawable(getResources().getDrawable(R.drawable.search));
						sendPressed();
						break;
					case MotionEvent.ACTION_CANCEL:
						boton.setImageDrawable(getResources().getDrawable(R.drawable.search));
						break;
				}
				return true;
			}
		});
		
		paramsbot = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		// The EditText has not been laid out yet, so getWidth returns 0 here. The margin is
		// therefore only the negative 5-unit offset until setWidthTextBox sets the real position.
		paramsbot.setMargins(editText.getWidth() - ScreenHelper.getdpix(5), 0, 0, 0);		
		addView(boton, paramsbot);
	}
	
	public void setWidthTextBox(int width){
		editText.setWidth(ScreenHelper.getdpix(width) - bmpLupa.getWidth());
		// These are the same params given to addView, so the margins can be changed in place. The
		// change takes effect only after requestLayout.
		paramsbot = (LayoutParams)boton.getLayoutParams();
		paramsbot.setMargins(ScreenHelper.getdpix(width) - ScreenHelper.getdpix(5) - bmpLupa.getWidth() , ScreenHelper.getdpix(3), 0, 0);		
		requestLayout();
		invalidate();
	}
	
	public void setText(String text){
		editText.setText(text);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	public void setOnPressedListener(OnPressedListener listener){
		onPressedListener = listener;
	}
	
	void sendPressed(){
		if(onPressedListener != null){
			onPressedListener.onPressed(this);
		}
	}

	/**
	 * Only the inner EditText changes; the container and the search button stay enabled and keep
	 * reporting presses.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		editText.setEnabled(enabled);
	}
	
	
	public EditText getEditText(){
		return editText;
	}
}
