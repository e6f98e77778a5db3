/*
 * Draws a two-row, six-column on-screen keypad of digits, a minus sign and a delete key, and
 * reports each tapped key as a Character to registered listeners. setLayoutSize derives the key
 * size from the view size. The drawing code and the touch handler both map between pixel positions
 * and 1-based (row, column) cells using the same pitch of key size plus 2 pixels, and
 * getKeyContentFromPosition turns a cell into its character. A press on ACTION_DOWN stores the
 * cell in selectedKey so it draws highlighted, the character is fired only on ACTION_UP, and the
 * selection is then cleared.
 */
package icg.telecomanda.pantallas.sell.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.events.DiMotionEvent;
import icg.common.android.graphics.IcgCanvas;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda1.R;

import java.util.Arrays;

public class UnitsKeyboardLineal extends IcgView{
    /**
     * Event channel through which tapped key characters reach listeners; the add and remove
     * methods below register on it.
     */
    @Inject
    private ValueEvent<Character> onSoftKeyClickedEvent;
    private int keyWidth = 75;
    private int keyHeight = 50;
    /**
     * Pressed cell stored as x = row and y = column, both 1-based; (-1, -1) means no key is
     * pressed and matches no cell, so nothing draws highlighted.
     */
    private Point selectedKey = new Point(-1, -1);
    private Paint textPaint;
    /**
     * Char code that getKeyContentFromPosition returns for the delete cell (row 1, column 6); that
     * cell is drawn with the delete bitmap instead of text.
     */
    public static final int DEL = 9;
    private Bitmap keyBitmap;
    private Bitmap keySelectedBitmap;
    private Bitmap keyDelete;
    private AudioManager audioManager;
    private Vibrator vibrator;

    public UnitsKeyboardLineal(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        float[] borderRadii = new float[8];
        Arrays.fill(borderRadii, 6);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint.setColor(Color.WHITE);
        robot.setFont(textPaint, "Helvetica.ttf", R.dimen.font_size_teclado);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        Resources res = context.getResources();
        keyBitmap = BitmapFactory.decodeResource(res, R.drawable.numerickey);
        keySelectedBitmap = BitmapFactory.decodeResource(res, R.drawable.numerickeyselec);
        keyDelete = BitmapFactory.decodeResource(res, R.drawable.keydelete);

        // With the formulas in setLayoutSize this default gives keys 75 wide and 50 high, the same
        // as the field initial values.
        setLayoutSize(462, 104);
    }

    @Override
    public void setLayoutSize(int width, int height) {
        // Example: 462 / 6 = 77, and removing the gap leaves 75.
        keyWidth = width / 6 - 2; //2 pixeles entre columna
        // Shifting right by one halves the value: (104 - 4) >> 1 = 50.
        keyHeight = (height - 4) >> 1; //2 pixeles entre fila

        super.setLayoutSize(width, height);
    }

    @Override
    protected void onDensityIndependentDraw(IcgCanvas canvas) {
        for (int i = 1; i <= 2; i++){
            // Each row is offset by key height plus the 2-pixel gap; with the default size row 2
            // starts at y = 52.
            int yPosition = (i-1) * (keyHeight + 2);

            for (int j = 1; j <= 6; j++){
                int xPosition = (j - 1) * (keyWidth + 2);

                // The row is compared with selectedKey.x and the column with selectedKey.y,
                // matching how getPositionFromCoordinates fills the Point.
                if (i == selectedKey.x && j == selectedKey.y)
                    canvas.drawBitmap(keySelectedBitmap, new Rect(1, 1, keyBitmap.getWidth(), keyBitmap.getHeight()), new Rect(xPosition+1, yPosition, xPosition+1+keyWidth, yPosition+keyHeight), null);
                else
                    canvas.drawBitmap(keyBitmap, new Rect(1, 1, keyBitmap.getWidth(), keyBitmap.getHeight()), new Rect(xPosition+1, yPosition, xPosition+1+keyWidth, yPosition+keyHeight), null);

                char key = getKeyContentFromPosition(i, j);
                // A 0 char means the cell has no content; it guards the mapping, since every cell
                // of the 2x6 grid has a key.
                if (key != 0) {
                    // Code 9 is the delete cell and is drawn as an icon; other keys are drawn as
                    // text placed 8 pixels left of and 10 below the key centre.
                    if ((int)key == 9)
                        canvas.drawBitmap(keyDelete, new Rect(1, 1, keyDelete.getWidth(), keyDelete.getHeight()), new Rect(xPosition+1, yPosition, xPosition+1+keyWidth, yPosition+keyHeight), null);
                    else
                        canvas.drawText(key+"", xPosition + (keyWidth >> 1) - 8, yPosition + 10 + (keyHeight >> 1), textPaint);
                }
            }
        }
    }

    private Point getPositionFromCoordinates(float x, float y){
        // Integer division by the pitch gives a 0-based index, and adding 1 makes it 1-based; e.g.
        // x = 160 with pitch 77 gives column 3. Touches past the grid give a row above 2 or a
        // column above 6, which map to 0 and fire nothing.
        int column = (int) (x / (keyWidth+2)) + 1;
        int row = (int) (y / (keyHeight+2)) + 1;

        return new Point(row, column);
    }

    @Override
    public boolean onDiTouchEvent(DiMotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                Point pos = getPositionFromCoordinates(event.getX(), event.getY());
                selectedKey.x = pos.x;
                selectedKey.y = pos.y;

                if (audioManager != null)
                    audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                if (vibrator != null)
                    vibrator.vibrate(20);

                break;
            case MotionEvent.ACTION_UP:

                // The key comes from the cell stored at press time, not from where the finger is
                // lifted, so sliding off a key still fires the pressed one.
                char value = getKeyContentFromPosition(selectedKey.x, selectedKey.y);
                if (value != 0)
                    fireSoftKeyClicked(value);
                selectedKey.x = -1;
                selectedKey.y = -1;
                break;
        }
        // Redrawing after every event makes the highlight appear on press and vanish on release;
        // every event is reported as handled.
        invalidate();
        return true;
    }

    /*
     * Campos para la programacion de eventos
     */
    public void addOnSoftKeyClickedListener(IOnValueEventListener<Character> listener) {
        onSoftKeyClickedEvent.addListener(listener);
    }

    public void removeOnSoftKeyClickedListener(IOnValueEventListener<Character> listener) {
        onSoftKeyClickedEvent.removeListener(listener);
    }

    private void fireSoftKeyClicked(char key) {
        onSoftKeyClickedEvent.fireEvent(key);
    }

    /**
     * Maps a 1-based (row, column) to its key character; any cell outside rows 1-2 or columns 1-6
     * falls through to 0.
     */
    private char getKeyContentFromPosition(int row, int column){
        switch (row){
            case 1:
                switch (column){
                    case 1:
                        return '1';
                    case 2:
                        return '2';
                    case 3:
                        return '3';
                    case 4:
                        return '4';
                    case 5:
                        return '5';
                    case 6:
                        return (char)9;
                }
                break;
            case 2:
                switch (column){
                    case 1:
                        return '6';
                    case 2:
                        return '7';
                    case 3:
                        return '8';
                    case 4:
                        return '9';
                    case 5:
                        return '0';
                    case 6:
                        return '-';
                }
                break;
        }
        return 0;
    }
}
