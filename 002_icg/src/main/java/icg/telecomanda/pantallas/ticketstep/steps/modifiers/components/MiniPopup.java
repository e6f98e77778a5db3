/*
 * Displays a non-negative count as white text on a popup background, starting hidden and hiding
 * itself whenever the count is zero.
 */
package icg.telecomanda.pantallas.ticketstep.steps.modifiers.components;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import icg.common.android.graphics.ScreenHelper;
import icg.common.guice.InjectorAccess;
import icg.telecomanda1.R;

public class MiniPopup extends TextView {
	
	public static final int MAX_CHARACTERS = 4;
	
	public MiniPopup() {
		// The context is the Activity taken from the global injector, so this can only be
		// constructed once that injector can supply one.
		super(InjectorAccess.getInjector().getInstance(Activity.class));
		
		setBackgroundResource(R.drawable.popup);
		setPadding(0, 0, 0, 20);
		setVisibility(View.INVISIBLE);
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		setTextColor(Color.WHITE);
		setTextSize(ScreenHelper.convertFontSize(24));
	}
	
	//--start-public-methods-------------------------------------------------------------------------------
	public void setValue(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("No se puede entrar un número negativo de unidades");
		}
		
		// The text is still updated at zero, so the last value shown is "0" even though the view
		// is hidden.
		setVisibility(value == 0 ? View.INVISIBLE : View.VISIBLE);
		setText(Integer.toString(value));
	}
	//--end-public-methods---------------------------------------------------------------------------------
}
