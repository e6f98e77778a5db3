/*
 * Lists the supported languages, each with a numeric id. Its name and ISO code are looked up in
 * LanguageUtils by that id while the enum is initialised. Ids are neither contiguous nor in
 * declaration order (GREEK is 20 and is declared before FRENCH at 3; NORWEGIAN is 45). Code that
 * maps an id back to a language must therefore match on getId, not on ordinal.
 */
package icg.tpv.entities.localization;

public enum Language  {

	SPANISH(1, LanguageUtils.getLanguageName(1), LanguageUtils.getLanguageIsoCode(1)),
	ENGLISH(2, LanguageUtils.getLanguageName(2), LanguageUtils.getLanguageIsoCode(2)),
	GREEK(20, LanguageUtils.getLanguageName(20), LanguageUtils.getLanguageIsoCode(20)),
	FRENCH(3, LanguageUtils.getLanguageName(3), LanguageUtils.getLanguageIsoCode(3)),
	ITALIANO(4, LanguageUtils.getLanguageName(4), LanguageUtils.getLanguageIsoCode(4)),
	DUTCH(5, LanguageUtils.getLanguageName(5), LanguageUtils.getLanguageIsoCode(5)),
	PORTUGUESE(6, LanguageUtils.getLanguageName(6), LanguageUtils.getLanguageIsoCode(6)),
	DEUTSCH(7, LanguageUtils.getLanguageName(7), LanguageUtils.getLanguageIsoCode(7)),
	NORWEGIAN(45, LanguageUtils.getLanguageName(45), LanguageUtils.getLanguageIsoCode(45)),
	CATALAN(8, LanguageUtils.getLanguageName(8), LanguageUtils.getLanguageIsoCode(8)),
	CHINESE(9, LanguageUtils.getLanguageName(9), LanguageUtils.getLanguageIsoCode(9)),
	JAPANESE(10, LanguageUtils.getLanguageName(10), LanguageUtils.getLanguageIsoCode(10)),
	KOREAN(11, LanguageUtils.getLanguageName(11), LanguageUtils.getLanguageIsoCode(11)),
	THAI(12, LanguageUtils.getLanguageName(12), LanguageUtils.getLanguageIsoCode(12)),
	DANISH(19, LanguageUtils.getLanguageName(19), LanguageUtils.getLanguageIsoCode(19)),
	EUSKERA(23, LanguageUtils.getLanguageName(23), LanguageUtils.getLanguageIsoCode(23)),
	HUNGARIAN(30, LanguageUtils.getLanguageName(30), LanguageUtils.getLanguageIsoCode(30));
	
	/**
	 * Only id is final, but name and isoCode are set only in the constructor and have no setters.
	 * All three stay fixed once LanguageUtils has answered.
	 */
	private final int id;
	private String name;
	private String isoCode;
	
	Language(int id, String name, String isoCode) {
		this.id = id;
		this.name = name;
		this.isoCode = isoCode;
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getIsoCode() {
		return isoCode;
	}
}
