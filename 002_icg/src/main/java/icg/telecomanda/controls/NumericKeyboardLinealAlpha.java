/*
 * Supplies the letter layout for a three-row, ten-column on-screen keyboard, giving the character
 * the base keyboard draws and reports for each row and column.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.util.AttributeSet;

public class NumericKeyboardLinealAlpha extends NumericKeyboardLinealBase {

	public NumericKeyboardLinealAlpha() {
		super();

		// Three rows give a layout height of 50 * 3 + 4 = 154, so each key is 154 / 3 = 51 units
		// tall.
		setNumBotonesPorFila(10, 3);
	}

	public NumericKeyboardLinealAlpha(Context context, AttributeSet attrs) {
		super(context, attrs);

		setNumBotonesPorFila(10, 3);
	}

	/**
	 * x is the row and y the column, both counted from 1; any other pair returns '\0', which the
	 * base draws as a blank key.
	 */
	@Override
	public char getKeyContentFromPosition(int x, int y) {

		char c;

		c = '\0'; // NUL

		if (x == 1) {
			switch (y) {
			case 1:
				c = 'Q';
				break;
			case 2:
				c = 'W';
				break;
			case 3:
				c = 'E';
				break;
			case 4:
				c = 'R';
				break;
			case 5:
				c = 'T';
				break;
			case 6:
				c = 'Y';
				break;
			case 7:
				c = 'U';
				break;
			case 8:
				c = 'I';
				break;
			case 9:
				c = 'O';
				break;
			case 10:
				c = 'P';
				break;

			}
		}

		if (x == 2) {
			switch (y) {
			case 1:
				c = 'A';
				break;
			case 2:
				c = 'S';
				break;
			case 3:
				c = 'D';
				break;
			case 4:
				c = 'F';
				break;
			case 5:
				c = 'G';
				break;
			case 6:
				c = 'H';
				break;
			case 7:
				c = 'J';
				break;
			case 8:
				c = 'K';
				break;
			case 9:
				c = 'L';
				break;
			case 10:
				c = 'Ñ';
				break;

			}
		}
		if (x == 3) {
			switch (y) {
			case 1:
				c = '*';
				break;
			case 2:
				c = 'Z';
				break;
			case 3:
				c = 'X';
				break;
			case 4:
				c = 'C';
				break;
			case 5:
				c = 'V';
				break;
			case 6:
				c = 'B';
				break;
			case 7:
				c = 'N';
				break;
			case 8:
				c = 'M';
				break;
			case 9:
				c = 'Ç';
				break;
			case 10:
				// Char code 13 equals INTRO, so the base draws the return bitmap here instead of a
				// glyph.
				c = '\r'; // INTRO
				break;

			}
		}

		return (c);

	}

}
