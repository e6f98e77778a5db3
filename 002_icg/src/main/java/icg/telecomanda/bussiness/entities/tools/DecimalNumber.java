/*
 * Immutable decimal base that wraps one BigDecimal stored at getMaxDecimals() scale and returns
 * every result as a new T through newInstance. Construction runs init first: injection, then the
 * subclass's prepare with the data argument, then a display DecimalFormat built from the
 * subclass's decimal limits. Only after that is value set, rescaled half-even. Operations taking a
 * T pass it to the val hook first; the BigDecimal overloads skip that check.
 */
package icg.telecomanda.bussiness.entities.tools;

import icg.common.guice.InjectorAccess;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

public abstract class DecimalNumber<T extends DecimalNumber<T>> extends Number implements Comparable<T> {

	/**
	 * serialVersionUID = 2897740324122825414L
	 */
	private static final long serialVersionUID = 2897740324122825414L;
	/**
	 * Shared by all instances: comma as decimal separator, no grouping, up to nine fraction
	 * digits. Parsing returns BigDecimal, which is what the cast in setXMLValue relies on. For
	 * example, 12.5 formats as 12,5.
	 */
	private static final DecimalFormat xmlFormat;
	
	/**
	 * value is final, so the receiver never changes; the result is a new instance carrying the
	 * same subclass data.
	 */
	public T setValue(BigDecimal val) {
		return newInstance(val);
	}
	
	public T setXMLValue(String val) throws ParseException {
		return newInstance((BigDecimal)xmlFormat.parse(val));
	}
	
	public T setXMLValueSafe(String val) {
		try {
			return setXMLValue(val);
		} catch (ParseException e) {
			e.printStackTrace();
			return newInstance(new BigDecimal(0));
		}
	}
	
	private DecimalFormat format;
	final BigDecimal value;
	static {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(',');
		xmlFormat = new DecimalFormat("#0.#########", symbols);
		xmlFormat.setParseBigDecimal(true);
	}
	
	public DecimalNumber(Object data) {
		init(data);
		// getMaxDecimals is a virtual call made during construction, so overrides cannot rely on
		// subclass field initializers.
		value = new BigDecimal(0).setScale(getMaxDecimals(), BigDecimal.ROUND_HALF_EVEN);
	}
	
	public DecimalNumber(Object data, char[] chars) {
		init(data);
		value = new BigDecimal(chars).setScale(getMaxDecimals(), BigDecimal.ROUND_HALF_EVEN);
	}
	
	public DecimalNumber(Object data, String val) {
		init(data);
		value = new BigDecimal(val).setScale(getMaxDecimals(), BigDecimal.ROUND_HALF_EVEN);
	}
	
	public DecimalNumber(Object data, double val) {
		init(data);
		// BigDecimal.valueOf uses the double's shortest decimal string, so 0.1 arrives as 0.1
		// and the rescale then rounds it half-even.
		value = BigDecimal.valueOf(val).setScale(getMaxDecimals(), BigDecimal.ROUND_HALF_EVEN);
	}
	
	public DecimalNumber(Object data, BigInteger val) {
		init(data);
		value = new BigDecimal(val).setScale(getMaxDecimals(), BigDecimal.ROUND_HALF_EVEN);
	}
	
	public DecimalNumber(Object data, int val) {
		init(data);
		value = new BigDecimal(val).setScale(getMaxDecimals(), BigDecimal.ROUND_HALF_EVEN);
	}
	
	public DecimalNumber(Object data, long val) {
		init(data);
		value = new BigDecimal(val).setScale(getMaxDecimals(), BigDecimal.ROUND_HALF_EVEN);
	}
	
	public DecimalNumber(Object data, char[] in, int offset, int len) {
		init(data);
		value = new BigDecimal(in, offset, len).setScale(getMaxDecimals(), BigDecimal.ROUND_HALF_EVEN);
	}
	
	public DecimalNumber(Object data, BigDecimal val) {
		init(data);
		value = val.setScale(getMaxDecimals(), BigDecimal.ROUND_HALF_EVEN);
	}
	
	private void init(Object data) {
		InjectorAccess.inject(this);
		// prepare must run before the mask is built, because subclasses such as Amount read their
		// decimal limits from data set in prepare.
		prepare(data);
		format = new DecimalFormat(generateMask());
	}
	
	public String toValueString() {
		// Rounds once, half-up, to the display decimals. With two display decimals, 2.0049
		// becomes 2.00.
		return format.format(value.setScale(getMaxStringDecimals(), BigDecimal.ROUND_HALF_UP));
	}
	
	public String toXMLString() {
		return xmlFormat.format(value);
	}
	
	@Override
	public int compareTo(T o) {
		// BigDecimal.compareTo ignores scale and compares numeric value only.
		val(o);
		return value.compareTo(o.value);
	}
	
	public T add(T val) {
		val(val);
		return add(val.value);
	}
	
	public T subtract(T val) {
		val(val);
		return subtract(val.value);
	}
	
	public T multiply(T val) {
		val(val);
		return multiply(val.value);
	}
	
	public T divide(T val) {
		val(val);
		return divide(val.value);
	}
	
	public T divideToIntegralValue(T val) {
		val(val);
		return divideToIntegralValue(val.value);
	}
	
	public T remainder(T val) {
		val(val);
		return remainder(val.value);
	}
	
	public T min(T val) {
		val(val);
		return min(val.value);
	}
	
	public T max(T val) {
		val(val);
		return max(val.value);
	}
	
	public T add(BigDecimal val) {
		return newInstance(value.add(val));
	}
	
	public T subtract(BigDecimal val) {
		return newInstance(value.subtract(val));
	}
	
	public T multiply(BigDecimal val) {
		return newInstance(value.multiply(val));
	}
	
	public T divide(BigDecimal val) {
		// The quotient is rounded to getMaxDecimals half-even, so results such as 1/3 don't throw;
		// a zero divisor still throws ArithmeticException.
		return newInstance(value.divide(val, getMaxDecimals(), BigDecimal.ROUND_HALF_EVEN));
	}
	
	public T divideToIntegralValue(BigDecimal val) {
		return newInstance(value.divideToIntegralValue(val));
	}
	
	public T remainder(BigDecimal val) {
		return newInstance(value.remainder(val));
	}
	
	public T min(BigDecimal val) {
		return newInstance(value.min(val));
	}
	
	public T max(BigDecimal val) {
		return newInstance(value.max(val));
	}
	
	public T pow(int n) {
		return newInstance(value.pow(n));
	}
	
	public T abs() {
		return newInstance(value.abs());
	}
	
	public T negate() {
		return newInstance(value.negate());
	}
	
	public T movePointLeft(int n) {
		return newInstance(value.movePointLeft(n));
	}
	
	public T movePointRight(int n) {
		return newInstance(value.movePointRight(n));
	}
	
	public T scaleByPowerOfTen(int n) {
		return newInstance(value.scaleByPowerOfTen(n));
	}
	
	public T stripTrailingZeros() {
		// The stripped value goes back through the constructor, which rescales it to
		// getMaxDecimals.
		return newInstance(value.stripTrailingZeros());
	}
	
	public int signum() {
		return value.signum();
	}
	
	public BigDecimal toBigDecimal() {
		return value;
	}
	
	public BigInteger toBigInteger() {
		return value.toBigInteger();
	}
	
	public BigInteger toBigIntegerExact() {
		// The Exact conversions throw ArithmeticException for a nonzero fraction or an
		// out-of-range value. The trailing zeros from the fixed scale do not count as a fraction.
		return value.toBigIntegerExact();
	}
	
	public long longValueExact() {
		return value.longValueExact();
	}
	
	public int intValueExact() {
		return value.intValueExact();
	}
	
	public short shortValueExact() {
		return value.shortValueExact();
	}
	
	public byte byteValueExact() {
		return value.byteValueExact();
	}
	
	public int intValue() {
		return value.intValue();
	}
	
	public long longValue() {
		return value.longValue();
	}
	
	public float floatValue() {
		return value.floatValue();
	}

	public double doubleValue() {
		return value.doubleValue();
	}
	
	private String generateMask() {
		// Positions below the minimum become 0 and the rest #, so min 2 and max 4 give #,##0.00##.
		// A maximum of 0 leaves no decimal point.
		String  mask = "#,##0";
		if(getMaxStringDecimals() > 0) {
			mask+="."; 
			for(int i = 0; i < getMaxStringDecimals(); i++) {
				mask+= (i < getMinStringDecimals()) ? "0" : "#";
			}
		}
		return mask;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof DecimalNumber))
			return false;
		// Instances of any two subclasses are equal whenever their numeric values match.
		return ((DecimalNumber<?>)obj).value.compareTo(this.value) == 0;
	}
	
	@Override
	public int hashCode() {
		// BigDecimal's hash depends on scale, which the constructors fix at getMaxDecimals, so
		// equal values within one subclass hash alike.
		return value.hashCode();
	}
	
	@Override
	public String toString() {
		return toValueString();
	}
	
	protected void val(T n) {
		//hook to validate the operand before an operation; does nothing by default
	}
	
	/**
	 * Runs inside the base constructor, before the subclass's own field initializers.
	 */
	protected abstract void prepare(Object data);
	/**
	 * Every operation builds its result here, so implementations must carry the receiver's
	 * subclass data over, as Amount does with its currency.
	 */
	protected abstract T newInstance(BigDecimal val);
	protected int getMaxDecimals() {
		return 20;
	}
	
	protected int getMaxStringDecimals() {
		return 2;
	}
	
	protected int getMinStringDecimals() {
		return 2;
	}
}
