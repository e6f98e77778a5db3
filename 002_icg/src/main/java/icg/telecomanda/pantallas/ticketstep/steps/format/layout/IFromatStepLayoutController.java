/*
 * Layout contract for the format step, exposing a button height and a full layout pass over a
 * given view.
 */
package icg.telecomanda.pantallas.ticketstep.steps.format.layout;

import android.view.View;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;

/**
 * Without an explicit module binding, Guice injects FormatStepLayoutController wherever this
 * interface is requested.
 */
@ImplementedBy(FormatStepLayoutController.class)
public interface IFromatStepLayoutController extends ITelecomandaLayoutController
{
	int getFormatButtonHeight();

	void layFull(View main);
}
