/*
 * Print design source with three getters that take a reload flag and return PrintDesign data: all
 * designs, those for one TDocType, or the single design from getDisseysDefecto. Alongside them sit
 * clear, which takes no argument, and loadDissenysTiquets, which returns nothing and may throw XML
 * parsing and I/O errors.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.types.TDocType;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface ISourceDissenys {

    List<PrintDesign> getDissenysByTipoDoc(boolean reload, TDocType docType) throws Exception;

    PrintDesign getDisseysDefecto(boolean reload) throws Exception;

    List<PrintDesign> getDissenys(boolean reload) throws Exception;

    void clear();

    void loadDissenysTiquets() throws IOException, XmlPullParserException, EICGException, Exception;
}
