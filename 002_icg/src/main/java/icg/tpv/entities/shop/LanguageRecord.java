/*
 * Pairs a language id with its name, both optional XML elements. The empty constructor serves
 * Simple XML when reading; the two-argument one builds a record in code.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Language, by id (see LanguageUtils) and name.
 */
@Root(strict = false)
public class LanguageRecord extends XMLSerializable {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	public int languageId;

	@Element(required = false)
	public String name;

	public LanguageRecord() {
	}

	public LanguageRecord(int languageId, String name) {
		this.languageId = languageId;
		this.name = name;
	}
}
