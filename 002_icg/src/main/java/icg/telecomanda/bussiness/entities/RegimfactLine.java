package icg.telecomanda.bussiness.entities;

/**
 * Invoicing regime as a line of the regimes list: the same entity as Regimfact.
 */
public class RegimfactLine extends Regimfact {

	private static final long serialVersionUID = 1L;
}
