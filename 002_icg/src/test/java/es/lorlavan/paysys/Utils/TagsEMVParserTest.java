/*
 * Checks that TagsEMVParser turns a hex string of tag-length-value items into a map from tag to
 * value, keeping input order. Parsing stops at an item whose value is shorter than its declared
 * length.
 */
package es.lorlavan.paysys.Utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class TagsEMVParserTest {

    @Test
    public void cardResponseEmvDataSplitsIntoEachTagValue() {
        // Lengths count bytes, each two hex characters. For example, 9F02 with length 06 takes the
        // next 12 characters, 000000001250.
        String peta = "9F0206000000001250" + "5F2A020978" + "95050000008000" + "500456495341" + "9F3403410302";

        Map<String, String> values = new TagsEMVParser().parse(peta);

        assertEquals(Arrays.asList("9F02", "5F2A", "95", "50", "9F34"), Arrays.asList(values.keySet().toArray()));
        assertEquals("000000001250", values.get("9F02"));
        assertEquals("0978", values.get("5F2A"));
        assertEquals("0000008000", values.get("95"));
        assertEquals("56495341", values.get("50"));
        assertEquals("410302", values.get("9F34"));
    }

    @Test
    public void truncatedTagEndsTheParseKeepingTheTagsBeforeIt() {
        // 9F34 declares 03 bytes but only 41 follows, so the parse keeps just 5F2A.
        Map<String, String> values = new TagsEMVParser().parse("5F2A020978" + "9F340341");

        assertEquals(1, values.size());
        assertEquals("0978", values.get("5F2A"));
    }
}
