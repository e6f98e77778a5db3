/*
 * Maps a language code to a number, ignoring case: "ca" gives 8 and any other code gives 1, while
 * null throws NullPointerException.
 */
package icg.telecomanda.tef.ComerciaAppExterna;

public class UtilsComerciaAppExterna {

    public static int getCodeIsoLanguageComerciaAPPExterna(String language){
        if (language.equalsIgnoreCase("es")){
            return 1;
        }else if (language.equalsIgnoreCase("ca")){
            return 8;
        }else {
            return 1;
        }
    }
}
