/*
 * Text styles keyed by ids 100 to 104. getById maps unknown ids to NORMAL instead of returning
 * null.
 */
package icg.tpv.entities.font;

public enum TextFormat {
	
	NORMAL(100),
	BOLD(101),
	UNDERLINE(102),
	ITALIC(103),
	STRIKETHROUGH(104);
	
	private final int id;

	TextFormat(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static TextFormat getById(int id) {
		for (TextFormat element : TextFormat.values()) {
			if(element.getId() == id)
				return element;
		}

		return NORMAL;
	}
	
}
