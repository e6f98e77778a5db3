/*
 * Declares layout operations for a card-entry screen: each method receives one widget (card
 * number, expiry year and month, CVC, message label, numeric keyboard) so an implementation can
 * place it.
 */
package icg.telecomanda.pantallas.readcard.layout;

import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.NumericKeyboardLinealBase;
import icg.telecomanda.layout.ITelecomandaLayoutController;

/**
 * Guice supplies ReadCardLayoutController wherever this interface is injected without an explicit
 * binding.
 */
@ImplementedBy(ReadCardLayoutController.class)
public interface IReadCardLayoutController extends ITelecomandaLayoutController{
	void layLNumTarjeta(TextView lNumTarjeta);
	void layNumTarjeta(EditText NumTarjeta);
	void layLAnyTarjeta(TextView lFecha);
	void layFechaTarjeta(EditText anyTarjeta);
	void layLMesTarjeta(TextView lFecha);
	void layMesTarjeta(EditText mesTarjeta);
	/**
	 * Receives the message label.
	 */
	void lay(TextView lMensaje);
	void layLCVC(TextView lCVC);
	void layCVC(EditText CVC);
	void layKeyboard(NumericKeyboardLinealBase keyboard);
}
