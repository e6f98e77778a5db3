/*
 * Callback interface that reports an EditText together with a string value.
 */
package icg.telecomanda.controls.editColumn;

import android.widget.EditText;

public interface OnEditTextChangedListener {
	
	public void onEditTextChanged(EditText editText, String value);
}
