/*
 * Checks how TefConexFlow splits a reply into fields keyed by id and reads them back.
 */
package icg.telecomanda.tefs.conexflow;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class TefConexFlowResponseTest {

    @Test
    public void replyFieldsAreReadByIdAndParsingStopsAtAFieldThatOverrunsTheReply() {
        TefConexFlow tef = new TefConexFlow();

        // Read as id, four-digit length, value: FN0002 03, S00003 508, A10006 123456. Then X10099
        // claims 99 characters with only AB left, so parsing stops there and only three fields
        // remain.
        ArrayList<ParamConexFlow> fields = tef.parseRequest("EP010030PE01FN000203S00003508A10006123456X10099AB");

        assertEquals(3, fields.size());
        assertEquals("03", tef.getParamValue(fields, "FN", true));
        // The lookup with "s0" finds the field S0, so this call matches ids regardless of case.
        assertEquals("508", tef.getParamValue(fields, "s0", true));
        assertEquals("123456", tef.getParamValue(fields, "A1", false));
        // A missing id gives "" when the last argument is false and "-1" when it is true.
        assertEquals("", tef.getParamValue(fields, "X1", false));
        assertEquals("-1", tef.getParamValue(fields, "E0", true));
    }
}
