/*
 * Converts integers to a TEF configuration type through two mappings that number the values
 * differently.
 */
package icg.telecomanda.bussiness.entities;

public class ETipoConfigTef {
	//Tipo de configuración TEF
	public enum TipoConfigTef{
		config1,
		config2;
		
		/**
		 * Here 1 gives config2, while fromID needs 2 for the same result; any other value gives
		 * config1.
		 */
		public static TipoConfigTef fromInteger(int value){
			switch(value){
				case 1:
					return TipoConfigTef.config2;
				default:
					return TipoConfigTef.config1;
			}
		}
		
		public static TipoConfigTef fromID(int ID){
			switch(ID){
				case 2:
					return TipoConfigTef.config2;
				default:
					return TipoConfigTef.config1;
			}
		}
		
	}
}
