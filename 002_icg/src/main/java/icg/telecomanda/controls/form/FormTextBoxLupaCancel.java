/*
 * Search box like the magnifier-only variant, with a second close ImageButton after the search
 * button, all in one RelativeLayout. While held, each button swaps to a hover icon, and on release
 * it reports through one shared OnPressedListener. The search button calls onPressed and the close
 * button calls onPressedCancel, each with this container. setWidthTextBox divides the given width
 * among the field and both icons. The text field stays disabled until setEnabled(true).
 */
package icg.telecomanda.controls.form;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.controls.OnPressedListener;
import icg.telecomanda1.R;

public class FormTextBoxLupaCancel extends RelativeLayout{

	private EditText editText;
	private ImageButton boton;
	private ImageButton botonCancel;
	private Bitmap bmpLupa;
	private Bitmap bmpCancel;
	OnPressedListener onPressedListener;
    private LayoutParams params;
    private LayoutParams paramsbot;
    private LayoutParams paramsbotCancel;
	
	public FormTextBoxLupaCancel (Context context) {
		super(context);
				
		Resources r = context.getResources();
		bmpCancel = BitmapFactory.decodeResource(r, R.drawable.ico_close);
		bmpLupa = BitmapFactory.decodeResource(r, R.drawable.search);		
		
		editText = new EditText(context);		
		editText.setWidth(ScreenHelper.getdpix(200));
		editText.setSingleLine(true);
		editText.setTextColor(Color.BLACK);		
		editText.setTextSize(15);
		editText.setHeight(ScreenHelper.getdpiy(40));
		editText.setBackgroundResource(R.drawable.textbox);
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
		// Consuming the touch bypasses the ImageButton's click handling. Every ACTION_UP after a
		// press triggers the search callback.
		boton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						boton.setImageDrawable(getResources().getDrawable(R.drawable.search_hover));
						break;
					case MotionEvent.ACTION_CANCEL:
						boton.setImageDrawable(getResources().getDrawable(R.drawable.search));
						break;
					case MotionEvent.ACTION_UP:
						boton.setImageDrawable(getResources().getDrawable(R.drawable.search));
						sendPressed();
						break;
				}
				return true;
			}
		});
		
		paramsbot = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		paramsbot.setMargins(editText.getWidth() - ScreenHelper.getdpix(5), 0, 0, 0);		
		addView(boton, paramsbot);
		
		botonCancel = new ImageButton(context);
		botonCancel.setImageDrawable(getResources().getDrawable(R.drawable.ico_close));
		botonCancel.setBackgroundColor(Color.TRANSPARENT);
		botonCancel.setPadding(ScreenHelper.getdpix(10), ScreenHelper.getdpiy(8), 0, 0);
		botonCancel.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						botonCancel.setImageDrawable(getResources().getDrawable(R.drawable.ico_close_hover));
						break;
					case MotionEvent.ACTION_CANCEL:
						botonCancel.setImageDrawable(getResources().getDrawable(R.drawable.ico_close));
						break;
					case MotionEvent.ACTION_UP:
						botonCancel.setImageDrawable(getResources().getDrawable(R.drawable.ico_close));
						sendPressedCancel();
						break;
				}
				return true;
			}
		});
		
		paramsbotCancel = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		// Neither the EditText nor the search button has been laid out yet, so both getWidth calls
		// return 0. This margin, like the search button's, is only the negative 5-unit offset
		// until setWidthTextBox positions them.
		paramsbotCancel.setMargins(editText.getWidth() - ScreenHelper.getdpix(5) + boton.getWidth(), 0, 0, 0);		
		addView(botonCancel, paramsbotCancel);
	}
	
	/**
	 * Take a scale where getdpix(300) is 300 and icons 30 pixels wide. The field gets 300-30-30 =
	 * 240, the search button starts at 300-5-30-30 = 235, and the close button starts at 300-30 =
	 * 270. The bitmap widths are subtracted unscaled, while the total width and the 5-unit gap are
	 * scaled.
	 */
	public void setWidthTextBox(int width){
		editText.setWidth(ScreenHelper.getdpix(width) - bmpLupa.getWidth() - bmpCancel.getWidth());
		// The margins are changed on the params objects that addView attached. requestLayout is
		// what makes the new positions take effect.
		paramsbot = (LayoutParams)boton.getLayoutParams();
		paramsbot.setMargins(ScreenHelper.getdpix(width) - ScreenHelper.getdpix(5) - bmpLupa.getWidth() - bmpCancel.getWidth(), ScreenHelper.getdpix(3), 0, 0);		
		requestLayout();
		
		paramsbotCancel = (LayoutParams)botonCancel.getLayoutParams();
		paramsbotCancel.setMargins(ScreenHelper.getdpix(width) - bmpCancel.getWidth(), ScreenHelper.getdpix(3), 0, 0);		
		requestLayout();
		
		invalidate();
	}
	
	public void setText(String text){
		editText.setText(text);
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
	 * One listener serves both buttons; the close button reaches it through onPressedCancel rather
	 * than onPressed.
	 */
	void sendPressedCancel(){
		if(onPressedListener != null){
			onPressedListener.onPressedCancel(this);
		}
	}

	/**
	 * Only the EditText is toggled; the container and both buttons stay enabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		editText.setEnabled(enabled);
	}
	
	
	public EditText getEditText(){
		return editText;
	}
}
