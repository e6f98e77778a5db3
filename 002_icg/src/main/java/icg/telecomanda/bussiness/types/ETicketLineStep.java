/*
 * Three plain constants; compareTo orders them MODIFIERS, MENU, FORMAT by declaration.
 */
package icg.telecomanda.bussiness.types;

public enum ETicketLineStep
{
	MODIFIERS,
	MENU,
	FORMAT
}
