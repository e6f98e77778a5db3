/*
 * Maps an integer to an NFC reading mode: 1 gives web_service, and any other value gives nativa.
 */
package icg.telecomanda.bussiness.entities;

public class ETipoLecturaNFC {
	public enum TipoLecturaNFC{
		nativa,
		web_service;
		
		public static TipoLecturaNFC fromInteger(int x) {
			switch(x) {
				case 1:
					return TipoLecturaNFC.web_service;
				default:
					return TipoLecturaNFC.nativa;
			}
		}
		
		
	}
}
