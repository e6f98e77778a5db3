package icg.telecomanda.bussiness.types;

/**
 * Enumerado para indicar el tipo de modificador
 *  
 */

public enum TModifierType 
{
	NoModifiers,
	ModifiersAuto,
	ModifiersNoAuto
}
