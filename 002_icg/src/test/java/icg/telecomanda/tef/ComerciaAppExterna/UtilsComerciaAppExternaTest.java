/*
 * Checks how a two-letter language code maps to the external payment app's numeric language code:
 * Catalan, given in upper case, gives 8, while Spanish and English both give 1.
 */
package icg.telecomanda.tef.ComerciaAppExterna;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsComerciaAppExternaTest {

    @Test
    public void catalanHasItsOwnCodeAndOtherLanguagesFallBackToSpanish() {
        assertEquals(8, UtilsComerciaAppExterna.getCodeIsoLanguageComerciaAPPExterna("CA"));
        assertEquals(1, UtilsComerciaAppExterna.getCodeIsoLanguageComerciaAPPExterna("es"));
        assertEquals(1, UtilsComerciaAppExterna.getCodeIsoLanguageComerciaAPPExterna("en"));
    }
}
