/*
 * Maps each text alignment to a fixed integer code and back, so the alignment can be stored or
 * sent as a number.
 */
package icg.tpv.entities;

public enum Alignment {
	CENTER(1),
	LEFT(2),
	RIGHT(3);
	
	private final int code;

	Alignment(int code){
		this.code = code;
	}

	public int getCode(){
		return this.code;
	}

	public static Alignment getAlignmentByCode(int code){
		Alignment alignment;
	
		switch (code){
			case 1:
				alignment = Alignment.CENTER;
				break;
			case 3:
				alignment = Alignment.RIGHT;
				break;
			case 2:
			// Code 2 and any unrecognised code, such as 0, give LEFT.
			default:
				alignment = Alignment.LEFT;
		}
		
		return alignment;
	}
}
