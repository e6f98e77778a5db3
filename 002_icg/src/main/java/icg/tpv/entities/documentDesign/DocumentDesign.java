/*
 * Holds a country ISO code and an ordered list of document parts. addPart builds each part from a
 * type and a model number, and keeps the text only for FREE_TEXT parts. The country checks
 * upper-case the stored code before comparing, so "col" and "COL" both match Colombia.
 */
package icg.tpv.entities.documentDesign;

import java.util.ArrayList;
import java.util.List;

public class DocumentDesign {
    
    private String countryIsoCode;
    private List<DocumentDesignPart> parts;

    public DocumentDesign() {
        // Starts as an empty string, so every country check returns false until a code is set.
        countryIsoCode = "";
        parts = new ArrayList<>();
    }

    public void setCountryIsoCode(String countryISOCode) {
        this.countryIsoCode = countryISOCode;
    }
    
    public String getCountryIsoCode() {
        return countryIsoCode;
    }
    
    public boolean isColombia() {
        return countryIsoCode.toUpperCase().equals("COL");
    }
    
    public boolean isHonduras() {
        return countryIsoCode.toUpperCase().equals("HND");
    }
    
    public boolean isUSA() {
        return countryIsoCode.toUpperCase().equals("USA");
    }
    
    public List<DocumentDesignPart> getParts() {
        return parts;
    }

    public void addPart(DocumentDesignPartType type, int model, String text) {
        DocumentDesignPart part = new DocumentDesignPart();
        part.type = type;
        part.model = model;

        // For any other part type the text argument is ignored and not stored on the part.
        if (type == DocumentDesignPartType.FREE_TEXT) {
            part.text = text;
        }
        parts.add(part);
    }
}
