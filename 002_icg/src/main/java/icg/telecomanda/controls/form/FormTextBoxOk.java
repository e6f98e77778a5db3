/*
 * Pairs a single-line text field with an image button inside one relative layout and relays their
 * events outward. Text changes and editor actions from the field, and releases of the button, each
 * go through a private send method. That method calls the matching listener only when one has been
 * set. The field starts disabled, so a caller must call setEnabled(true) before it can be edited.
 * setWidthTextBox later resizes the field and moves the button to sit at its right end.
 */
package icg.telecomanda.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.controls.OnEditorActionListener;
import icg.telecomanda.controls.OnPressedListener;
import icg.telecomanda.controls.OnTextChangedListener;
import icg.telecomanda1.R;

public class FormTextBoxOk extends RelativeLayout{
	OnPressedListener onPressedListener;
	OnTextChangedListener onTextChangedListener;
	OnEditorActionListener onEditorActionListener;	
	private RelativeLayout.LayoutParams params,paramsbot;
	private EditText editText;
	private ImageButton boton;
	/**
	 * Both icons are decoded once in the constructor and swapped on touch: bmpAceptar at rest,
	 * bmpAceptarHover while pressed. bmpAceptar's width is also subtracted from the field width in
	 * setWidthTextBox.
	 */
	private Bitmap bmpAceptar;
	private Bitmap bmpAceptarHover;
	
	public FormTextBoxOk(Context context) {
		super(context);
		
		bmpAceptar=BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_ok);
		bmpAceptarHover=BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_ok_hover);
		editText=new EditText(context);
		editText.setWidth(ScreenHelper.getdpix(200));
		editText.setSingleLine(true);		
		editText.setTextColor(Color.BLACK);
		editText.setTextSize(15);
		editText.setHeight(ScreenHelper.getdpiy(40));
		editText.setBackgroundResource(R.drawable.textbox);
		editText.setEnabled(false);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// The three TextWatcher callbacks are forwarded unchanged, so a listener sees before, on
		// and after in the EditText's own order.
		editText.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				sendAfterTextChanged(s);
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				sendBeforeTextChanged(s, start, count, after);
			}
			public void onTextChanged(CharSequence s, int start, int before,int count) {	
				sendOnTextChanged(s, start, before, count);
			}});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                return sendOnEditorAction(v,actionId,event);
            }
        });		
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, ScreenHelper.getdpiy(8), 0, 0);		
		addView(editText,params);
		
		boton=new ImageButton(context);
		boton.setImageBitmap(bmpAceptar);
		boton.setBackgroundColor(Color.TRANSPARENT);
		boton.setPadding(ScreenHelper.getdpix(10), ScreenHelper.getdpiy(8), 0, 0);
		// Returning true consumes every touch, so the button never reaches standard click
		// handling. ACTION_DOWN shows the hover icon, ACTION_UP restores the normal icon and fires
		// sendPressed, ACTION_CANCEL restores the normal icon only, and other actions change nothing.
		boton.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:						
				        boton.setImageBitmap(bmpAceptarHover);
				        break;
					case MotionEvent.ACTION_UP:	
						boton.setImageBitmap(bmpAceptar);
						sendPressed();
						break;
					case MotionEvent.ACTION_CANCEL:
						boton.setImageBitmap(bmpAceptar);
						break;
				}
				return true;
			}});
		paramsbot = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// setWidthTextBox later rewrites this left margin from the requested width.
		paramsbot.setMargins(editText.getWidth()-ScreenHelper.getdpix(5),0, 0, 0);		
		addView(boton,paramsbot);		
	}
	
	/**
	 * The field gets the scaled width minus the icon width, and the button's left margin is the
	 * scaled width minus getdpix(5) minus the icon width. The button therefore starts getdpix(5)
	 * before the field's right end. requestLayout is needed because the margin is changed in place
	 * on the button's existing layout params.
	 */
	public void setWidthTextBox(int widthPx){
		editText.setWidth(ScreenHelper.getdpix(widthPx)-bmpAceptar.getWidth());
		RelativeLayout.LayoutParams paramsbot1=(RelativeLayout.LayoutParams )boton.getLayoutParams();
		paramsbot1.setMargins(ScreenHelper.getdpix(widthPx)-ScreenHelper.getdpix(5)-bmpAceptar.getWidth(), ScreenHelper.getdpix(3), 0, 0);
		this.requestLayout();
		this.invalidate();
	}

	public void setText(String text){
		editText.setText(text);
	}
	
	protected void onDraw(Canvas canvas) {		
        super.onDraw(canvas);
    }
	
	public void setOnPressedListener(OnPressedListener listener) {
		this.onPressedListener = listener;
	}

	/**
	 * Passes this whole control, not the inner button, as the source of the press.
	 */
	void sendPressed() {
		if (this.onPressedListener != null)
			this.onPressedListener.onPressed(this);
	}
	
	public void setOnTextChangedListener(OnTextChangedListener listener){
		this.onTextChangedListener = listener;
	}
	
	private void sendBeforeTextChanged(CharSequence s, int start,int count, int after){
		if (this.onTextChangedListener != null)
			this.onTextChangedListener.beforeTextChanged(s, start, count, after);
	}
	private void sendOnTextChanged(CharSequence s, int start, int before,int count){
		if (this.onTextChangedListener != null)
			this.onTextChangedListener.onTextChanged(s, start, before, count);
	}
	private void sendAfterTextChanged(Editable s){
		if (this.onTextChangedListener != null)
			this.onTextChangedListener.afterTextChanged(s);
	}
	
	public void setOnEditorActionListener(OnEditorActionListener listener){
		this.onEditorActionListener = listener;
	}
	
	/**
	 * With no listener it returns true, which tells the TextView the action was consumed, so the
	 * default handling for that action does not run.
	 */
	private boolean sendOnEditorAction(TextView v, int actionId, KeyEvent event){
		if (this.onEditorActionListener != null)
			return this.onEditorActionListener.onEditorAction(v, actionId, event);
		else return true;
	}
	
	/**
	 * Only the text field is toggled; the button stays responsive, and this layout's own enabled
	 * flag is untouched because super is not called.
	 */
	public void setEnabled(boolean enabled){
		editText.setEnabled(enabled);
	}
	
	public EditText getEditText(){
		return editText;
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the button's space, so the field's layout does not shift.
	 */
	public void setButtonVisible(boolean visible){
		if (visible) {
			boton.setVisibility(VISIBLE);
		} else {
			boton.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * Replaces the constructor's flags (plain text, no suggestions) entirely.
	 */
	public void setInputType(int type){
		editText.setInputType(type);
	}

}
