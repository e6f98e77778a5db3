package icg.telecomanda.bussiness.entities;

/**
 * Kitchen return reason, as the kitchen return reasons screen names it: the same entity as
 * MotivoDevolucionCocina (same table, MOTIVOSDEVOLUCIONCOCINA).
 */
public class MotivoDevolCocina extends MotivoDevolucionCocina {

	private static final long serialVersionUID = 1L;
}
