/*
 * Draws a grid of keys and turns touches on it into single-character key presses for a listener,
 * leaving the character on each key to a subclass. Changing the row or column count recomputes the
 * key size through setLayoutSize, and both drawing and hit-testing divide by that size. A
 * touch-down records the key under the finger, clicks and vibrates; the following touch-up reports
 * that same key's character and clears the highlight. Characters equal to DEL, CLEAR, INTRO and
 * ALPHA are drawn as icons or labels rather than as text.
 */
package icg.telecomanda.controls;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.guice.InjectorAccess;
import icg.telecomanda1.R;

import java.util.Arrays;

public abstract class NumericKeyboardLinealBase extends IcgView {

	/**
	 * These values match the char codes tested in onDensityIndependentDraw, so a subclass
	 * returning (char) 9, 10, 13 or 15 gets the special key face.
	 */
	public static final int DEL = 9; // valor pulsación tecla borrar.
	public static final int CLEAR = 10; // valor pulsación tecla CL.
	public static final int INTRO = 13; // valor pulsación tecla intro.
	public static final int ALPHA = 15; // valor pulsación tecla alpha.

	private Bitmap keyDelete;
	private Bitmap keyIntro;

	private Bitmap keyDeleteSelected;
	private Bitmap keyIntroSelected;

	private Drawable keyBitmap;
	private Paint textPaint;
	private Paint fondo;
	private int keyWidth = 77;
	private int keyHeight = 52;
	private AudioManager audioManager;
	private Vibrator vibrator;
	private Drawable keySelectedBitmap;
	/**
	 * Row in x and column in y, both from 1; (-1, -1) means no key is held and nothing is
	 * highlighted.
	 */
	private Point selectedKey = new Point(-1, -1);
	private int NumBotonesPorFila = 6;
	private int NumFilas = 2;

	public abstract char getKeyContentFromPosition(int x, int y);

	public NumericKeyboardLinealBase(Context context, AttributeSet attrs) {
		super(context, attrs);

		Arrays.fill(new float[8], 6);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);

		fondo = new Paint(Paint.ANTI_ALIAS_FLAG);
		fondo.setStyle(Paint.Style.FILL_AND_STROKE);
		fondo.setColor(0xffefefef);

		textPaint.setTextSize(ScreenHelper.convertFontSize(26));
		textPaint.setTextAlign(Paint.Align.CENTER);

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		Resources resources = context.getResources();
		keyBitmap = resources.getDrawable(R.drawable.keyblanca);
		keySelectedBitmap = resources.getDrawable(R.drawable.keyblancaselect);
		keyDelete = BitmapFactory.decodeResource(resources, R.drawable.keyborrarblanca);
		keyIntro = BitmapFactory.decodeResource(resources, R.drawable.keyreturnblanca);

		keyDeleteSelected = BitmapFactory.decodeResource(resources, R.drawable.keyborrarblancaselected);
		keyIntroSelected = BitmapFactory.decodeResource(resources, R.drawable.keyreturnblancaselected);
	}

	public NumericKeyboardLinealBase() {
		this(InjectorAccess.getInjector().getInstance(Activity.class), null);
	}

	public void setNumBotonesPorFila(int num) {

		NumBotonesPorFila = num;
		setLayoutSize(getLayoutWidth(), 104);
		invalidate();
	}

	/**
	 * The counts must be stored before setLayoutSize runs, since it divides the width and height
	 * by them; zero for either would throw.
	 */
	public void setNumBotonesPorFila(int num, int NumFilas) {

		this.NumBotonesPorFila = num;
		this.NumFilas = NumFilas;
		setLayoutSize(getLayoutWidth(), 50 * this.NumFilas + 4);
		invalidate();
	}

	@Override
	public void setLayoutSize(int width, int height) {
		// Al cambiar el tamaño del teclado hay que redimensionar las teclas.
		// calcular el ancho y alto de cada tecla
		keyWidth = width / NumBotonesPorFila;
		// Integer division drops the remainder: a width of 775 over 10 columns gives 77-wide keys
		// and leaves 5 units unused on the right.
		keyHeight = height / NumFilas;

		super.setLayoutSize(width, height);
		invalidate();

	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		int auxX, auxY;
		char szText;
		Point position;
		boolean selected;
		canvas.drawRect(0, 0, getLayoutWidth(), getLayoutHeight(), fondo);

		for (position = new Point(1, 1); position.x <= NumFilas; position.x++) {
			// auxX and auxY sit one and two units before the key's corner, and the bounds add them
			// back. Row 2, column 3 with 77x51 keys therefore covers (154, 51) to (231, 102).
			auxY = ((position.x - 1) * (keyHeight + 0) - 2);
			for (position.y = 1; position.y <= NumBotonesPorFila; position.y++) {
				auxX = ((position.y - 1) * (keyWidth + 0) - 1);

				selected = position.x == selectedKey.x && position.y == selectedKey.y;

				if (selected) {
					// Draw Image
					keySelectedBitmap.setBounds(new Rect(auxX + 1, auxY + 2, auxX + keyWidth + 1, auxY + keyHeight + 2));
					canvas.drawDrawable(keySelectedBitmap, 6);
					// The text colour is set for every key, because a selected key darkens it and
					// the next plain key must restore white.
					textPaint.setColor(0xff555555);
				} else {
					keyBitmap.setBounds(new Rect(auxX + 1, auxY + 2, auxX + keyWidth + 1, auxY + keyHeight + 2));
					canvas.drawDrawable(keyBitmap, 6);
					textPaint.setColor(Color.WHITE);
				}

				if ((szText = getKeyContentFromPosition(position.x, position.y)) != '\0') {
					if (szText == DEL) // ES una tecla borrar
					{
						Bitmap bitmapIssue;
						if (selected)
							bitmapIssue = keyDeleteSelected;
						else
							bitmapIssue = keyDelete;

						canvas.drawBitmap(bitmapIssue,
								new Rect(1, 1, bitmapIssue.getWidth(), bitmapIssue.getHeight()),
								new Rect(auxX + 1, auxY + 2, auxX + keyWidth + 1, auxY + keyHeight + 2), null);
					} else {
						if (szText == CLEAR) // ES una tecla CL
						{
							// The paint's CENTER alignment centres labels horizontally; the +9
							// drops the baseline so the text sits near the vertical middle.
							canvas.drawText("CL", auxX + keyWidth / 2, auxY + 9 + keyHeight / 2, textPaint);
						} else {
							if (szText == INTRO) // ES una tecla Intro
							{
								Bitmap bitmapIssue;
								if (selected)
									bitmapIssue = keyIntroSelected;
								else
									bitmapIssue = keyIntro;

								canvas.drawBitmap(bitmapIssue,
										new Rect(1, 1, bitmapIssue.getWidth(), bitmapIssue.getHeight()),
										new Rect(auxX + 1, auxY + 2, auxX + keyWidth + 1, auxY + keyHeight + 2), null);
							} else {
								if (szText == ALPHA) // ES una tecla Alpha
								{
									canvas.drawText("ABC", auxX + keyWidth / 2, auxY + 9 + keyHeight / 2, textPaint);
								} else {
									canvas.drawText(String.valueOf(szText), auxX + keyWidth / 2, auxY + 9 + keyHeight / 2, textPaint);
								}
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Converts a raw touch to layout units through ScreenHelper and returns (row, column) in the
	 * order the draw loop uses. A touch at (200, 60) on 77x51 keys gives row 2, column 3.
	 */
	private Point getPositionFromCoordinates(float originalX, float originalY) {
		int row, column, auxX;

		auxX = (int) ScreenHelper.getCoordx(originalX);
		int auxY = (int) ScreenHelper.getCoordy(originalY);
		column = auxX / keyWidth + 1;
		row = auxY / keyHeight + 1;

		return new Point(row, column);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Point position;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			position = getPositionFromCoordinates(event.getX(), event.getY());

			selectedKey.x = position.x;
			selectedKey.y = position.y;

			if (audioManager != null) {
				audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
			}
			if (vibrator != null) {
				vibrator.vibrate(20);
			}

			break;

		// The character comes from the key recorded on touch-down, not from where the finger
		// lifts, so sliding off a key still presses it.
		case MotionEvent.ACTION_UP:
			char keyContent = getKeyContentFromPosition(selectedKey.x, selectedKey.y);

			SendSoftKeyClicked(keyContent);
			selectedKey.x = -1;
			selectedKey.y = -1;
			break;
		}
		// Redraws after every action so the highlight appears on down and clears on up; returning
		// true keeps the later up event coming to this view.
		invalidate();
		return true;
	}

	public void setOnSoftKeyClickedListener(OnSoftKeyClickedListener onSoftKeyClickedListener) {
		this.onSoftKeyClickedListener = onSoftKeyClickedListener;
	}

	OnSoftKeyClickedListener onSoftKeyClickedListener = null;

	private void SendSoftKeyClicked(char keyContent) {
		// A disabled keyboard still highlights and clicks but reports nothing. A press below or
		// beside the defined keys reaches the listener as '\0'.
		if (!isEnabled())
			return;

		if (onSoftKeyClickedListener != null)
			onSoftKeyClickedListener.onSoftKeyClicked(keyContent);
	}

}
