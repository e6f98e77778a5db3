/*
 * Supplies a fixed, in-memory set of interface languages, with no database or service behind it.
 * Each Idioma is built from a numeric code, a display name, a language code and a boolean that is
 * true only for "ar". getIdiomas lists them in a display order that is not sorted by code, and
 * getIdiomaByCod builds the entry for one code. Codes 7 to 10 are not assigned.
 */
package icg.telecomanda.bussiness.dao.implementation;

import icg.telecomanda.bussiness.dao.interfaces.IIdiomaDao;
import icg.telecomanda.bussiness.entities.Idioma;

import java.util.ArrayList;
import java.util.List;

public class IdiomaDao extends BaseDao implements IIdiomaDao{

    @Override
    public List<Idioma> getIdiomas() {
        // A new list is built on every call, so a caller may change it without affecting later
        // calls.
        List<Idioma> idiomas = new ArrayList<>();
        idiomas.add(new Idioma(1,"ESPAÑOL","es", false));
        idiomas.add(new Idioma(2,"ENGLISH", "en", false));
        idiomas.add(new Idioma(5,"FRANÇAIS","fr", false));
        idiomas.add(new Idioma(3,"ΕΛΛΗΝΙΚΟ","el", false));
        idiomas.add(new Idioma(4,"CATALÀ", "ca", false));
        idiomas.add(new Idioma(11,"SVENSKA","sv", false));
        idiomas.add(new Idioma(12,"การบินไทย","th", false));
        idiomas.add(new Idioma(13,"العربية","ar", true));
        idiomas.add(new Idioma(14,"PORTUGUÊS","pt", false));
        idiomas.add(new Idioma(15,"DANSK","da", false));
        idiomas.add(new Idioma(16,"DEUTSCH","de", false));
        idiomas.add(new Idioma(6,"РУССКИЙ","ru", false));
        // Adding a language means adding it here and as a case in getIdiomaByCod with identical
        // values, or lookups by its code fall back to Spanish.
        idiomas.add(new Idioma(17, "NORWEGIAN", "no", false));

        return idiomas;
    }

    @Override
    public Idioma getIdiomaByCod(int codIdioma) {
        switch (codIdioma) {
            case 1:
                return new Idioma(1, "ESPAÑOL", "es", false);
            case 2:
                return new Idioma(2, "ENGLISH", "en", false);
            case 3:
                return new Idioma(3, "ΕΛΛΗΝΙΚΟ", "el", false);
            case 4:
                return new Idioma(4, "CATALÀ", "ca", false);
            case 5:
                return new Idioma(5, "FRANÇAIS", "fr", false);
            case 6:
                return new Idioma(6, "РУССКИЙ", "ru", false);
            case 11:
                return new Idioma(11, "SVENSKA", "sv", false);
            case 12:
                return new Idioma(12, "การบินไทย", "th", false);
            case 13:
                return new Idioma(13, "العربية", "ar", true);
            case 14 :
                return new Idioma(14, "PORTUGUÊS", "pt", false);
            case 15 :
                return new Idioma(15,"DANSK","da", false);
            case 16 :
                return new Idioma(16,"DEUTSCH","de", false);
            case 17 :
                return new Idioma(17,"NORWEGIAN","no", false);
            // Unknown codes such as 0 or 7 return Spanish (code 1). The method never returns null,
            // so callers cannot tell from the result that a code was unknown.
            default:
                return new Idioma(1, "ESPAÑOL", "es", false);
        }

    }
}
