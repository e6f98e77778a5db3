/*
 * Four constants each bound to a fixed integer code 0, 1, 3 or 4; no constant has code 2, so codes
 * and ordinals diverge.
 */
package icg.telecomanda.bussiness.types;

public enum ETipoValorCampoLibre
{
	tvclDesconocido(0),
	tvclCualquiera(1),
	tvclConjunto(3),
	tvclRango(4);
	
	private int tipo;
	
	private ETipoValorCampoLibre(int tipo)
	{
		this.tipo=tipo;
	}

	/**
	 * Returns the stored code rather than ordinal(): tvclRango gives 4 while its ordinal is 3.
	 */
	public int getIntTipo() 
	{
		return tipo;
	}
}
