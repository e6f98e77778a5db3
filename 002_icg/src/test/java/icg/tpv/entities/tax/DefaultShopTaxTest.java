package icg.tpv.entities.tax;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A default shop tax copied with clone. */
public class DefaultShopTaxTest {

	@Test
	public void cloneKeepsTheInitial() {
		DefaultShopTax tax = new DefaultShopTax();
		tax.initial = "R";
		assertEquals("R", tax.clone().initial);
	}
}
