/*
 * Holds a detected barcode's raw string and the string shown for it. setBarcodeValue copies both
 * fields from another instance. setDisplayValue falls back to the raw value when given an empty
 * string.
 */
package icg.telecomanda.domain;

public class BarcodeValue 
{
	private String mRawValue;
    private String mDisplayValue;
    
    /**
     * Leaves both fields null until they are set, so toString then yields "null null".
     */
    public BarcodeValue()
    {	
	}

    /**
     * Constructor to use when only a single barcode value is detected.
     *
     * @param mRawValue The single barcode value, used as both raw and display value
     */
    public BarcodeValue(String mRawValue) {
        this.mRawValue = mRawValue;
        this.mDisplayValue = mRawValue;
    }

    /**
     *
     * If only a single barcode value
     * is detected, provide the same value for both the <code>mRawValue</code> and <code>mDisplayValue</code> parameters.
     *
     * @param mRawValue The raw string value from the barcode that was detected
     * @param mDisplayValue The string representing the <code>mRawValue</code> property
     */
    public BarcodeValue(String mRawValue, String mDisplayValue) {
        this.mRawValue = mRawValue;
        this.mDisplayValue = mDisplayValue;
    }

    @Override
    public String toString() {
        // Joins the two values with one space. For example, raw "123" and display "ABC" give "123
        // ABC".
        return mRawValue + " " + mDisplayValue;
    }

    public void setBarcodeValue(BarcodeValue barcodeValue) {
        this.mDisplayValue = barcodeValue.getDisplayValue();
        this.mRawValue = barcodeValue.getRawValue();
    }

    /**
     * Returns the raw string value of the barcode.
     */
    public String getRawValue() {
        return mRawValue;
    }

    /**
     * Returns a displayable representation of the {@link #getRawValue()} property.
     */
    public String getDisplayValue() {
        return mDisplayValue;
    }

    /**
     * Sets the display value. Passing in an empty string makes the display value
     * fall back to the raw value.
     */
    public void setDisplayValue(String displayValue) {
        this.mDisplayValue = "".equals(displayValue) ? getRawValue() : displayValue;
    }

    /**
     * The parameter type is BarcodeValue, so this overloads Object.equals rather than overriding
     * it. It runs only when the argument's static type is BarcodeValue. Both strings are compared
     * with exact, case-sensitive String.equals.
     */
    public boolean equals(BarcodeValue b) {
        return b != null &&
                (getRawValue() == null ? b.getRawValue() == null : getRawValue().equals(b.getRawValue())) &&
                (getDisplayValue() == null ? b.getDisplayValue() == null : getDisplayValue().equals(b.getDisplayValue()));

    }
}
