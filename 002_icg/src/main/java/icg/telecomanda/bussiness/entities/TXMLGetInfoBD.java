/*
 * The getinfobd message. clear() restores the operation name after super.clear() empties it, and
 * zeroes both version numbers. Parsing reads majorversion and minorversion, and each falls back to
 * 0 when its text is not an integer.
 */
package icg.telecomanda.bussiness.entities;

import org.w3c.dom.Document;

public class TXMLGetInfoBD extends TXMLGeneric {

    public int MajorVersion;
    public int MinorVersion;

    public TXMLGetInfoBD() {
        clear();
    }

    @Override
    public void clear() {
        super.clear();
        operacion = "getinfobd";
        MajorVersion = 0;
        MinorVersion = 0;
    }

    @Override
    protected void searchElements(Document doc) {
        super.searchElements(doc);
        MajorVersion = super.strToIntDef(searchElement(doc, "majorversion"), 0);
        MinorVersion = super.strToIntDef(searchElement(doc, "minorversion"), 0);
    }
}
