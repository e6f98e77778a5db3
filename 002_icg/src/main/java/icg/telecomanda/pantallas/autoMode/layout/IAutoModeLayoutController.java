/*
 * Defines the auto-mode layout controller contract, extending the shared layout controller with
 * one extra method taking a view.
 */
package icg.telecomanda.pantallas.autoMode.layout;

import android.view.View;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;

/**
 * Guice injects AutoModeLayoutController wherever this interface is requested without an explicit
 * binding.
 */
@ImplementedBy(AutoModeLayoutController.class)
public interface IAutoModeLayoutController extends ITelecomandaLayoutController
{  
	public void layLinearOpciones(View control);
}
