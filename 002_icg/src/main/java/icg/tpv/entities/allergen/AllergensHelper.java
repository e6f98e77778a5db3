/*
 * Converts a set of allergens to and from a string of '0'/'1' flags, where the character at each
 * allergen's id position says whether that allergen is present.
 */
package icg.tpv.entities.allergen;

import java.util.HashSet;
import java.util.Set;

public class AllergensHelper {

    public static Set<Allergen> getAllergens(String codedAllergens) {

        Set<Allergen> result = new HashSet<Allergen>();

        if (codedAllergens != null && !codedAllergens.isEmpty()) {
            for (Allergen allergen : Allergen.values()) {
                // Positions past the string's end count as absent, so the string "01" can flag
                // only the allergen with id 1.
                if (codedAllergens.length() > allergen.id && codedAllergens.charAt(allergen.id) == '1') result.add(allergen);
            }
        }

        return result;
    }

    public static String getCodedAllergens(Set<Allergen> allergens) {

        char[] result = new char[Allergen.values().length];

        for (int i = 0; i < result.length; i++) {
            result[i] = '0';
        }

        if (allergens != null && !allergens.isEmpty()) {
            for (Allergen allergen : allergens) {
                result[allergen.id] = '1';
            }
        }

        return new String(result);
    }
}
