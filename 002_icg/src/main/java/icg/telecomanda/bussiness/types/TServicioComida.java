/*
 * Converts a meal service to a number: tDesayuno gives 1, tAlmuerzo 2 and tCena 3, while tExtra
 * and tNodefinido both give 0.
 */
package icg.telecomanda.bussiness.types;

public enum TServicioComida {
	
	tDesayuno, tAlmuerzo, tCena, tExtra, tNodefinido;
	
	public int getServiceAsInt(){
		
		switch(this)
		{
		case tDesayuno: return 1;
		case tAlmuerzo: return 2;
		case tCena: return 3;
		default:
			return 0;
		}
	}
}
