package es.lorlavan.paysys.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class TagsEMVParser {
	private String[] knownTags;

	public TagsEMVParser() {
		knownTags = TagsEMV.TAGS_EMV;
	}

	private int indexOfTag(String value) {
		int result = -1;

		for (int i = 0; i < knownTags.length; i++) {
			if (value.equalsIgnoreCase(knownTags[i]))
				result = i;
		}

		return result;
	}

	private String findTagName(String strValor) {
		String result = "";
		String value;

		for (int i = 1; i <= 4; i++) {
			value = strValor.substring(0, i);

			if (indexOfTag(value) != -1) {
				result = value;
				break;
			}
		}

		return result;
	}

	/**
	 * Aqui extraeremos todos los tags que se le pasan
	 * dejando sueltos los datos y la longitud
	 *
	 *
	 * @param strValor tag to parse
	 * @return hashmap
	 */
	public Map<String, String> parse(final String strValor) {
		LinkedHashMap<String, String> result = new LinkedHashMap<>();
		String tagName;
		String strLen;
		int index;
		int tlv;	// tag length value

		try{
			String strRemain = strValor;

			while (strRemain.length() > 0) {
				tagName = findTagName(strRemain);

				if (tagName == null || tagName.length() == 0)
					break;

				strLen = strRemain.substring(tagName.length(), tagName.length() + 2);
				index = Integer.parseInt(strLen, 16) * 2;

				result.put(tagName, strRemain.substring(tagName.length() + 2, tagName.length() + 2 + index));

				strRemain = strRemain.substring(tagName.length() + 2 + index);
			}
		} catch (StringIndexOutOfBoundsException ex) {
			// truncated data ends the parse
		}

		return result;
	}

}
