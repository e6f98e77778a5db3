/*
 * Loads ticket and delivery-note print designs by handing each request straight to an injected web
 * service, with no caching or conversion.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.dao.interfaces.IDissenysDao;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.webservice.interfaces.IDissenysWebService;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class DissenysDao extends BaseDao implements IDissenysDao
{
    /**
     * Guice sets this field after construction, so an instance built with plain new leaves it null
     * and both loaders fail.
     */
    @Inject
    private IDissenysWebService ws;

    @Override
    public List<PrintDesign> loadDissenysTiquets() throws Exception
    {
        // Any exception from the web service reaches the caller unchanged.
        return ws.loadDissenysTiquets();
    }

    @Override
    public List<PrintDesign> loadDissenysAlbarans() throws IOException, XmlPullParserException, EICGException, Exception
    {
        return ws.loadDissenysAlbarans();
    }
}
