/*
 * Builds a scrollable form of caption and text-box rows inside a two-column table, adding one row
 * per addRow call and keeping the created boxes in textboxes in the order they were added. Each
 * box reports its current text to the single registered OnEditTextChangedListener through
 * SendEditTextChanged, both when an editor action fires and when its focus changes. clear empties
 * the table and the list together, and existsEmptyTextboxes scans that list to tell whether any
 * field is still blank.
 */
package icg.telecomanda.controls.editColumn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class EditColumn extends ScrollView
{
	protected TableLayout layout;
	/**
	 * Read only when a row is built, so changing either width affects rows added afterwards, not
	 * existing ones.
	 */
	public int captionWidth=240;
	public int valueWidth=300;
	/**
	 * Holds one box per table row in row order; only addRow adds and only clear removes, so it
	 * stays in step with the table.
	 */
	public List<EditText> textboxes;
	private Typeface captionTypeface;
	OnEditTextChangedListener onEditTextChangedListener;

	AttributeSet attributes;

	public EditColumn(Context context, AttributeSet attributes)
	{
		super(context, attributes);

		this.attributes=attributes;

		textboxes=new ArrayList<EditText>();

		layout=new TableLayout(context);
		layout.setOrientation(TableLayout.VERTICAL);
		// Neither column stretches, so each column is as wide as the fixed widths set on its
		// cells.
		layout.setColumnStretchable(0, false);
		layout.setColumnStretchable(1, false);

		// Loaded once and shared by every caption created later.
		captionTypeface=Typeface.createFromAsset(context.getAssets(), "fonts/Segoe Condensed.ttf");

		addView(layout,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void clear()
	{
		layout.removeAllViews();
		// Emptied along with the rows so existsEmptyTextboxes never checks boxes that are no
		// longer shown.
		textboxes.clear();
	}

	public void addRow(String caption, boolean isNumeric)
	{
		addRow(caption, isNumeric, false);
	}

	public void addRow(String caption, boolean isNumeric, boolean isLast)
	{
		TableRow row = new TableRow(getContext());
		TextView captionText = new TextView(getContext());

		captionText.setText(caption);
		captionText.setTextColor(Color.GRAY);
		captionText.setTextSize(22);
		captionText.setGravity(Gravity.RIGHT);

		captionText.setWidth(captionWidth);
		captionText.setHeight(52);
		captionText.setPadding(0, 0, 10, 0);
		captionText.getPaint().setTypeface(captionTypeface);
		captionText.getPaint().setAntiAlias(true);

		row.addView(captionText);
		
		EditText textbox = new EditText(getContext());
		textbox.setWidth(valueWidth);
		textbox.setSingleLine(true);
		textbox.setTextColor(0xFF555555);
		textbox.setTextSize(21);
		textbox.setBackgroundResource(R.drawable.textbox);
		
		// Only the last row gets Done, which onEditorAction uses to hide the keyboard; every other
		// row gets Next.
		if (isLast)
			textbox.setImeOptions(EditorInfo.IME_ACTION_DONE);
		else
			textbox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		
		textbox.setOnEditorActionListener (new TextView.OnEditorActionListener() 
		{
	        @Override
	        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) 
	        {
	        	// Reports the text for every editor action, before deciding whether the action is
	        	// consumed.
	        	SendEditTextChanged((EditText) view, view.getText().toString());
	        	
	            boolean ret=false;
	            
	            // Done is consumed and hides the soft keyboard; for any other action false is
	            // returned so the platform still handles it, which moves focus on Next.
	            if (actionId==EditorInfo.IME_ACTION_DONE)
	            {
	                ret=true;
	                InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
	            }

	            return ret;
	        }
	    });
		
		// Runs on both gaining and losing focus, so the listener can receive the same text twice.
		textbox.setOnFocusChangeListener(new OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				EditText textBox=(EditText) v;
				SendEditTextChanged(textBox, textBox.getText().toString());
			}
		});
		
		row.addView(textbox);
		
		layout.addView(row);

		textboxes.add(textbox);
	}

	
	public void setOnEditTextChangedListener(OnEditTextChangedListener listener)
	{
		onEditTextChangedListener=listener;
	}
	
	public void SendEditTextChanged(EditText cajaTexto, String texto)
	{
		if(this.onEditTextChangedListener!=null)
			onEditTextChangedListener.onEditTextChanged(cajaTexto, texto);
	}
	
	
	
	public boolean existsEmptyTextboxes()
	{
		// Returns true at the first box with no text; with no rows the loop is skipped and false
		// is returned.
		for (EditText textbox:textboxes)
		{
			if (textbox.getText().length()==0)
				return true; //is empty
		}

		return false; //none is empty
	}

}
