package icg.telecomanda.controls;

import android.text.Editable;

/**
 * Callback for text changes in a control's text box.
 */
public interface OnTextChangedListener {

	public abstract void beforeTextChanged(CharSequence s, int start, int count, int after);

	public abstract void onTextChanged(CharSequence s, int start, int before, int count);

	public abstract void afterTextChanged(Editable s);

}
