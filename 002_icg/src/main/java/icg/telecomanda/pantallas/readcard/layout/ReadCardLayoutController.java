/*
 * Places each control of the card-entry screen: a legend, labelled fields for card number, month,
 * year and CVC, and a numeric keyboard. Every call sets x, y, width and height in normalized
 * units. The field rows are placed around the point (diContainerHeight()-90)/2, so they stay
 * centred as the container height changes.
 */
package icg.telecomanda.pantallas.readcard.layout;

import android.widget.EditText;
import android.widget.TextView;

import icg.telecomanda.controls.NumericKeyboardLinealBase;
import icg.telecomanda.layout.TelecomandaLayoutController;

public class ReadCardLayoutController extends TelecomandaLayoutController implements IReadCardLayoutController {
	
	@Override
	public void lay(TextView tvLeyenda) {
		layNormalized(tvLeyenda, 0, 170, 480, 200);		
	}
	
	@Override
	public void layLNumTarjeta(TextView tvNumTarjeta) {
		// With a container height of 800, the row is centred on (800-90)/2 = 355, so this label
		// sits at y = 315 and the card number field below it at y = 345.
		layNormalized(tvNumTarjeta, 30, (diContainerHeight()-90)/2-40, 480, 40);
	}
	
	@Override
	public void layNumTarjeta(EditText etNumTarjeta) {
		layNormalized(etNumTarjeta, 30, (diContainerHeight()-90)/2-10, 420, 60);
	}
	
	@Override
	public void layLMesTarjeta(TextView tvMesTarjeta) {
		layNormalized(tvMesTarjeta, 30, (diContainerHeight()-90)/2+80, 80, 40);
	}
	
	@Override
	public void layLAnyTarjeta(TextView tvAnyTarjeta) {
		layNormalized(tvAnyTarjeta, 120, (diContainerHeight()-90)/2+80, 480, 40);
	}
	
	@Override
	public void layMesTarjeta(EditText etMesTarjeta) {
		layNormalized(etMesTarjeta, 30, (diContainerHeight()-90)/2+110, 80, 60);
	}		

	@Override
	public void layFechaTarjeta(EditText etAnyTarjeta) {
		// Despite the method name, this lays out the year field; it sits at x = 120 in the same
		// row as the month field.
		layNormalized(etAnyTarjeta, 120, (diContainerHeight()-90)/2+110, 80, 60);
	}
	
	@Override
	public void layLCVC(TextView tvCVC) {
		layNormalized(tvCVC, 300, (diContainerHeight()-90)/2+80, 480, 40);
	}

	@Override
	public void layCVC(EditText etCVC) {
		layNormalized(etCVC, 300, (diContainerHeight()-90)/2+110, 100, 60);
	}
	
	@Override
	public void layKeyboard(NumericKeyboardLinealBase nkKeyboard) {
		// Anchored to the bottom rather than the middle: the keyboard is 125 units tall and ends
		// 102 units above the container's bottom edge. It goes through layIcgNormalized, unlike
		// the other controls.
		layIcgNormalized(nkKeyboard, 0, diContainerHeight() - 102 - 125, 480, 125);
	}
}
