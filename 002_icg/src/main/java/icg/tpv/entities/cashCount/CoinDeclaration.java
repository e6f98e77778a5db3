package icg.tpv.entities.cashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Count of one coin or note in a cash declaration: its value and how many pieces there are.
 */
@Root(strict = false)
public class CoinDeclaration extends XMLSerializable {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	public BigDecimal value = BigDecimal.ZERO;

	@Element(required = false)
	public int numberOfPieces;

	/**
	 * @return value times the number of pieces
	 */
	public BigDecimal getTotal() {
		return value.multiply(BigDecimal.valueOf(numberOfPieces));
	}
}
