package icg.telecomanda.controls;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Edit box that only takes digits, with a maximum length and an accepted value range.
 */
public class EditTextNumeric extends EditText {

	private int maxLength = 0;
	private long minValue = 0;
	private long maxValue = Long.MAX_VALUE;

	public EditTextNumeric(Context context) {
		super(context);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		updateFilters();
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		updateFilters();
	}

	public void setMinValue(long minValue) {
		this.minValue = minValue;
	}

	public void setMaxValue(long maxValue) {
		this.maxValue = maxValue;
	}

	private void updateFilters() {
		InputFilter range = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
				if (result.isEmpty())
					return null;
				if (!result.matches("[0-9]+"))
					return "";
				// Partly typed values below the minimum are accepted; only values above the maximum are refused.
				if (result.length() <= 18 && Long.parseLong(result) > maxValue)
					return "";
				return null;
			}
		};
		if (maxLength > 0)
			setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength), range });
		else
			setFilters(new InputFilter[] { range });
	}
}
