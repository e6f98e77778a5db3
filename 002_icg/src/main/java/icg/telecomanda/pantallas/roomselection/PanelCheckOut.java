/*
 * A dark strip holding one check-out checkbox, centred, with 11 dp of side padding converted to
 * pixels. The checkbox is created in the constructor, so setOnCheckOutChangeListener can be called
 * any time after construction. That method only passes the listener on to the checkbox, which then
 * reports each toggle.
 */
package icg.telecomanda.pantallas.roomselection;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import icg.common.utilities.Utils;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class PanelCheckOut extends LinearLayout 
{
	private CheckBox checkOut;
	
	public PanelCheckOut(Context context) 
	{
		super(context);
	
		setBackgroundColor(Color.parseColor("#4f4f4f"));
		int margin = Utils.densityPixelsToPixels(getContext(), 11);
		
		setPadding(margin, 0, margin, 0);
		setGravity(Gravity.CENTER);
		
		createContent();
	}
	
	private void createContent()
	{
		checkOut = new CheckBox(getContext(), null);
		addView(checkOut);
		checkOut.setText(Messages.messages.getString("HabitacionesCheckOut"));
		checkOut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		checkOut.setTextColor(Color.WHITE); 
		// MATCH_PARENT lets the checkbox and its label use the panel's full width inside the
		// padding.
		checkOut.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		checkOut.setGravity(Gravity.CENTER_VERTICAL);
		checkOut.setButtonDrawable(R.drawable.room_checkout_checkbox);
	}
	
	public void setOnCheckOutChangeListener(CompoundButton.OnCheckedChangeListener listener)
	{
		checkOut.setOnCheckedChangeListener(listener);
	}
}
