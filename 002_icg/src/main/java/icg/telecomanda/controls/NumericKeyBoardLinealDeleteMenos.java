/*
 * Maps a two-row, six-column soft-key grid to characters: row one holds digits 1 to 5 and then the
 * DEL constant, and row two holds digits 6 to 9, 0 and a minus sign. Positions are 1-based. Any
 * row or column outside that grid leaves key at its initial 0, so the caller gets char 0.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.util.AttributeSet;

public class NumericKeyBoardLinealDeleteMenos extends NumericKeyboardLinealBase {

		public NumericKeyBoardLinealDeleteMenos(Context context, AttributeSet attrs) {
			super(context, attrs);
			//Se define el numero de botones por fila, para calcular el tamaño
			setNumBotonesPorFila(6);
		}

		@Override
		public char getKeyContentFromPosition(int ifila, int iCol) {
			int key=0;
			switch(ifila){
				case 1:
					switch(iCol){
						case 1:
							key='1';		
							break;
						case 2:
							key='2';		
							break;

						case 3:
							key='3';		
							break;
						case 4:
							key='4';		
							break;
						case 5:
							key='5';		
							break;
						case 6:
							key=DEL;			//Borrar				
							break;
						default:
							break;
					}
					break;

				case 2:
					switch(iCol){
						case 1:
							key='6';		
							break;
						case 2:
							key='7';		
							break;

						case 3:
							key='8';		
							break;
						case 4:
							key='9';		
							break;
						case 5:
							key='0';		
							break;
						case 6:
	                        key='-';            
							break;
						default:
							break;
					}
					break;
			}

			return (char) key;
		}
	}
