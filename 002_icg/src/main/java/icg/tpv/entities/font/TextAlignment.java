/*
 * Text alignments keyed by ids 100 to 102. getById returns LEFT for any unknown id and never
 * returns null.
 */
package icg.tpv.entities.font;

public enum TextAlignment {
	
	LEFT(100),
	CENTER(101),
	RIGHT(102);
	
	private final int id;

	TextAlignment(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static TextAlignment getById(int id) {
		for (TextAlignment element : TextAlignment.values()) {
			if(element.getId() == id)
				return element;
		}

		return LEFT;
	}
	
}
