/*
 * Loads print designs from the GetSalesDesigns and GetSalesDesignsAlbarans SOAP operations. Both
 * methods reset the printDesigns field and send the password with empty XMLDissenys and MsgError
 * placeholders. A failed response throws an EICGException carrying property 2. Otherwise the XML
 * at property 1 is parsed with PrintDesignHandler, which appends one PrintDesign per ROW to the
 * field before it is returned.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.webservice.interfaces.IDissenysWebService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

public class DissenysWebservice extends BaseWebservice implements IDissenysWebService {

    /**
     * Package-private and shared by both load methods and the handler. Each call assigns a new
     * list, so a later load does not alter a list returned earlier.
     */
    List<PrintDesign> printDesigns = null;

    @Override
    public List<PrintDesign> loadDissenysTiquets() throws Exception {
        List<Parameter> parameters = new ArrayList<Parameter>();
        this.printDesigns = new ArrayList<PrintDesign>();

        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("XMLDissenys", ""));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject resultRequestSOAP = callWebservice("GetSalesDesigns", parameters, 10);

        if (!responseOk(resultRequestSOAP))
            throw new EICGException(resultRequestSOAP.getProperty(2).toString());
        else {
            //get the XML DataSet from the result
            String resultXML = resultRequestSOAP.getProperty(1).toString();
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(resultXML.getBytes());
            DefaultHandler handler = new PrintDesignHandler();
            getParser().parse(arrayInputStream, handler);
        }

        return this.printDesigns;
    }

    /**
     * Matches loadDissenysTiquets except for the operation name; the longer throws clause adds
     * nothing for callers, since Exception already covers the other types listed.
     */
    @Override
    public List<PrintDesign> loadDissenysAlbarans() throws IOException, XmlPullParserException, EICGException, Exception {
        List<Parameter> parameters = new ArrayList<Parameter>();
        this.printDesigns = new ArrayList<PrintDesign>();

        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("XMLDissenys", ""));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject resultRequestSOAP = callWebservice("GetSalesDesignsAlbarans", parameters, 10);

        if (!responseOk(resultRequestSOAP))
            throw new EICGException(resultRequestSOAP.getProperty(2).toString());
        else {
            //get the XML DataSet from the result
            String resultXML = resultRequestSOAP.getProperty(1).toString();
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(resultXML.getBytes());
            DefaultHandler handler = new PrintDesignHandler();
            getParser().parse(arrayInputStream, handler);
        }

        return this.printDesigns;
    }

    private class PrintDesignHandler extends DefaultHandler
    {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException
        {
            // Only elements named exactly ROW count; nothing else in the XML affects the result.
            if (qName.intern() == "ROW".intern())
            {
                PrintDesign printDesign = new PrintDesign();
                printDesign.setIdGrupo(XmlDataUtils.getIntegerValue(attrs.getValue("IDGRUPO")));
                printDesign.setIdDisseny(XmlDataUtils.getIntegerValue(attrs.getValue("IDDISENY")));
                printDesign.setDescripcion(XmlDataUtils.getStringValue(attrs.getValue("DESCRIPCION"), 50));
                printDesign.setIvaInc(XmlDataUtils.getBooleanValue(attrs.getValue("IVAINCLUIDO")));
                printDesign.setTipoDocumento(XmlDataUtils.getIntegerValue(attrs.getValue("TIPODOCUMENTO")));
                printDesign.setEsDefecto(XmlDataUtils.getBooleanValue(attrs.getValue("ESDEFECTO")));
                // Rows are added in document order. While the field is null this line would throw
                // NullPointerException, so both loaders must assign a new list before parsing.
                printDesigns.add(printDesign);
            }
        }
    }

}
