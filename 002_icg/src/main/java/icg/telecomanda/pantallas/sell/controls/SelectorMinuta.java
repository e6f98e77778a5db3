package icg.telecomanda.pantallas.sell.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class SelectorMinuta extends IcgView{

	private int NumMinutaActual;
	private int NumMinutasTotal;
	private String editReference = "";
	private boolean isDelNumber = false;
	
	private Paint textPaint;
	private Paint textEdicion;
	private Bitmap bPrevio;
	private Bitmap bNext;
	private Bitmap bKeyboard;
	private Paint seleccionado;
	private Paint edicion;
	private AudioManager audioManager;
	private Vibrator vibrator;
	
	OnButtonSelectorMinutaListener onButtonSelectorMinutaListener = null;
	private OnButtonSelectorMinutaListener.ButtonSelectorMinuta botonclicked;

	@Inject
	private TelecomandaConfig configTelecomanda;

	public SelectorMinuta(Context context, AttributeSet attrs) {
		super(context, attrs);
        setNumMinutaActual(1);
        setNumMinutasTotal(1);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(ScreenHelper.convertFontSize(20));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xFF555555);

		textEdicion = new Paint(Paint.ANTI_ALIAS_FLAG);
		textEdicion.setColor(Color.BLACK);
		textEdicion.setTextSize(ScreenHelper.convertFontSize(20));
		textEdicion.setTextAlign(Paint.Align.LEFT);
		textEdicion.setColor(0xFF555555);
		
		bPrevio = BitmapFactory.decodeResource(context.getResources(), R.drawable.b_previous);
		bNext= BitmapFactory.decodeResource(context.getResources(), R.drawable.b_next);
		bKeyboard= BitmapFactory.decodeResource(context.getResources(), R.drawable.b_keyboard);

		seleccionado = new Paint(Paint.ANTI_ALIAS_FLAG);
		seleccionado.setColor(0xFF70A965);
		seleccionado.setStyle(Paint.Style.STROKE);
		
		edicion = new Paint(Paint.ANTI_ALIAS_FLAG);
		edicion.setColor(0xFF555555);
		edicion.setStyle(Paint.Style.STROKE);
		
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		botonclicked=OnButtonSelectorMinutaListener.ButtonSelectorMinuta.btnNone;
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		
		if (getNumMinutasTotal()>1){
			//BotonPrevio
			canvas.drawBitmapCenter(
					bPrevio,
					new Rect(10, 0, 45, 28));
			
			//Textos
			canvas.drawText(Messages.messages.getString("Minuta") + "   " + getNumMinutaActual() + " / " + getNumMinutasTotal(),
					(getLayoutWidth() / 2) / (configTelecomanda.getVenderConRefs() ? 2 :1), 20,
					textPaint);
			
			//BotonSiguiente
			canvas.drawBitmapCenter(
					bNext,
					new Rect(getLayoutWidth() / (configTelecomanda.getVenderConRefs() ? 2 :1) - 45, 0, (getLayoutWidth() / (configTelecomanda.getVenderConRefs() ? 2 :1) - 10), 28));
			

			switch (botonclicked) {
			case btnPrior:
				canvas.drawRect(new Rect(10, 2, 45+8, 28), seleccionado);
				break;

			case btnNext:
				canvas.drawRect(new Rect((getLayoutWidth() / (configTelecomanda.getVenderConRefs() ? 2 :1) - 45-8), 2, (getLayoutWidth() / (configTelecomanda.getVenderConRefs() ? 2 :1)- 10), 28), seleccionado);
				break;
			}
		}
			
		if (configTelecomanda.getVenderConRefs()) {
					
			canvas.drawTextIntoLimits(getEditReference(), (getLayoutWidth() / 2) + 5, 20, getLayoutWidth() / 2 - 85, textEdicion);
			canvas.drawRect(new Rect((getLayoutWidth() / 2), 2, (getLayoutWidth() - 70), 28), edicion);
			
			//BotonTeclado
            canvas.drawBitmapCenter(
                    bKeyboard,
                    new Rect(getLayoutWidth() - 55, 2, (getLayoutWidth() - 15), 28));
			
		}

		
	}
	
	public String getEditReference(){
		if (!editReference.equalsIgnoreCase("")){
			editReference=editReference.substring(0,(editReference.length()<=15?editReference.length():15));
		}
		return editReference;
	}
	
	public boolean isNumberReference() {
		return (editReference.matches("^-{0,1}(\\d+[\\.,]\\d+|\\d+[\\.,]|\\d+|[\\.,]\\d+)$") || (editReference.length() == 1 && editReference.matches("([\\.,]|-)"))) && MaxLongNumber();		
	}
	
	public void setDelReferenceNumber(boolean DelNumber) {
		isDelNumber = DelNumber;
	}
	
	public boolean isDelReferenceNumber() {
		return isDelNumber && isNumberReference();
	}

	// '\r' and '\u000f' clear the reference, '\t' deletes the last character
	public void  pressKeyReference(char key) {
		if (key == '\r' || key == '\u000f') {
			editReference = "";
		} else {
			if (key == '\t') {
				if (editReference.length() > 0) {
					boolean lastKeyNumero = isNumberReference();
					editReference = editReference.substring(0, editReference.length() - 1);
					isDelNumber = isNumberReference() && !lastKeyNumero;
				}
			} else {
				editReference = editReference + key;
			}
		}
		invalidate();
	}
	
	public boolean isLastDigitNumber() {
		return editReference.length() > 0 && (editReference.substring(editReference.length() - 1, editReference.length())
				.matches("([\\.,]|\\d)") || editReference.substring(0, 1).equalsIgnoreCase("-"));
	}
	
	public boolean isEmpty() {
		return editReference.length() == 0;
	}

	public boolean isExistDecimalSeparator() {
		return editReference.contains(".");
	}

	private boolean MaxLongNumber(){
		return (editReference.length() <=6 && (editReference.indexOf('.') >0 || editReference.indexOf(',') >0)) || editReference.length() <=4;
	}

	public void Clear() {
		editReference = "";
		invalidate();
	}
	
	public int getNumMinutaActual() {
		return NumMinutaActual;
	}

	public void setNumMinutaActual(int numMinutaActual) {
		NumMinutaActual = numMinutaActual;
		invalidate();
	}

	public int getNumMinutasTotal() {
		return NumMinutasTotal;
	}

	public void setNumMinutasTotal(int numMinutasTotal) {
		NumMinutasTotal = numMinutasTotal;
		invalidate();
	}
	
	/**
	 * The next button takes the last 45 px of the selector's part: the whole width, or its left
	 * half when selling by reference.
	 */
	private boolean isOnNextButton(float x) {
		int width = getLayoutWidth() / (configTelecomanda.getVenderConRefs() ? 2 :1);
		return x >= ScreenHelper.getdpix(width - 45) && x <= ScreenHelper.getdpix(width);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if ((event.getX() <= ScreenHelper.getdpix(45)) || isOnNextButton(event.getX())
					|| (configTelecomanda.getVenderConRefs() && event.getX() >= ScreenHelper.getdpix(getLayoutWidth() - 55))) {
				if (event.getX() <= ScreenHelper.getdpix(45))
				{ botonclicked=OnButtonSelectorMinutaListener.ButtonSelectorMinuta.btnPrior; }
				if (isOnNextButton(event.getX()))
				{ botonclicked=OnButtonSelectorMinutaListener.ButtonSelectorMinuta.btnNext; }
				if (configTelecomanda.getVenderConRefs() && event.getX() >= ScreenHelper.getdpix(getLayoutWidth() - 55))
				{ botonclicked=OnButtonSelectorMinutaListener.ButtonSelectorMinuta.btnKeyboard; }
				invalidate();
				if (audioManager != null) {
					audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
				}
				if (vibrator != null) {
					vibrator.vibrate(20);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if ((event.getX() <= ScreenHelper.getdpix(45)) || isOnNextButton(event.getX())
				|| (configTelecomanda.getVenderConRefs() && event.getX() >= ScreenHelper.getdpix(getLayoutWidth() - 55))) {
				SendButtonClicked(botonclicked);
			}
			botonclicked=OnButtonSelectorMinutaListener.ButtonSelectorMinuta.btnNone;
			break;
			
			default:
		}
		
		invalidate();
		return true;
	}
	
	public void setOnButtonSelectorMinutaListener (OnButtonSelectorMinutaListener onButtonSelectorMinutaListener){
		this.onButtonSelectorMinutaListener = onButtonSelectorMinutaListener;
	}
	
	private void SendButtonClicked (OnButtonSelectorMinutaListener.ButtonSelectorMinuta xbtnNoumro) {
		if (!isEnabled())
			return;
		if (xbtnNoumro != OnButtonSelectorMinutaListener.ButtonSelectorMinuta.btnNone && onButtonSelectorMinutaListener != null) {
			onButtonSelectorMinutaListener.onButtonSelectorClicked(xbtnNoumro);
		}
	}
	
}
