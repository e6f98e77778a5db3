/*
 * Queries products on the SOAP service by a search pattern and kind of lookup, returning either a
 * count or a list. Both methods send the password, the pattern and a TipoConsulta code chosen from
 * the EProductsList value. getNumberProducts reads the count from reply property 1. getProducts
 * parses the XML in property 1 with an inner handler that appends to the products field. Rejected
 * replies become an EICGException with property 2 as the message.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.types.EProductsList;
import icg.telecomanda.bussiness.webservice.interfaces.IProductsListWebService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProductsListWebService extends BaseWebservice implements IProductsListWebService {

	/**
	 * Reassigned at the start of each getProducts call and filled only by ProductsListHandler
	 * during that call's parse.
	 */
	private List<Product> products = null;
    
	@Override
	public int getNumberProducts(String pattern, EProductsList productsListKind) throws Exception {
		
		List<Parameter> params = new ArrayList<>();
    	
		int numProducts = 0;
		
        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("Pattern", pattern));
        // ByReference, ByDescription and BySection send codes 1, 2 and 3; any other kind falls to
        // default and the request goes out with no TipoConsulta parameter at all.
        switch(productsListKind){
	        case ByReference:
	        	params.add(new Parameter("TipoConsulta", 1));
	        	break;
	        case ByDescription:
	        	params.add(new Parameter("TipoConsulta", 2));
	        	break;
	        case BySection:
	        	params.add(new Parameter("TipoConsulta", 3));
	        	break;
	        default:
	        	break;
        }
        // Always sent as 0; the count is read from reply property 1.
        params.add(new Parameter("Number", 0));
        params.add(new Parameter("MsgError", ""));
        
        SoapObject result = callWebservice("GetNumberProducts", params, 30);

        if (!responseOk(result))
        	throw new EICGException(result.getProperty(2).toString());
        
        // Integer.valueOf throws NumberFormatException if property 1 is not a whole number.
        numProducts = Integer.valueOf(result.getProperty(1).toString());
        
        return numProducts;
	}
	
	@Override
	public List<Product> getProducts(String pattern, EProductsList productsListKind) throws Exception {

		List<Parameter> params = new ArrayList<>();
    	products = new ArrayList<Product>();
    	
        params.add(new Parameter("Password", config.getJSONPassword()));
        params.add(new Parameter("Pattern", pattern));
        
        // Same mapping as in getNumberProducts, so a count and a list for the same kind and
        // pattern use the same code.
        switch(productsListKind){
	        case ByReference:
	        		params.add(new Parameter("TipoConsulta", 1));
	        		break;
	        case ByDescription:
	        		params.add(new Parameter("TipoConsulta", 2));
	        		break;
	        case BySection:
	        		params.add(new Parameter("TipoConsulta", 3));
	        		break;
	        default:
	        	break;        	
        }
        
        params.add(new Parameter("XMLProducts", ""));
        params.add(new Parameter("MsgError", ""));
        
        SoapObject result = callWebservice("GetProducts", params, 30);
            
        if (!responseOk(result))
        	throw new EICGException(result.getProperty(2).toString());
        
        getParser().parse(new ByteArrayInputStream(result.getProperty(1).toString().getBytes()), new ProductsListHandler());
        
        return products;
	}
    
    private class ProductsListHandler extends DefaultHandler {

    	@Override
    	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

    		// Only exact ROW elements produce a Product; its id, reference, description and
    		// section description come from CODARTICULO, REFERENCIA, DESCRIPCION and DESCSECCION.
    		if (qName.intern() == "ROW".intern()){
    			Product product = new Product();

    			product.setProductId(XmlDataUtils.getIntegerValue(attributes.getValue("CODARTICULO")));
    			product.setReference(XmlDataUtils.getStringValue(attributes.getValue("REFERENCIA")));
    			product.setDescription(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION")));
    			product.setDescSeccion(XmlDataUtils.getStringValue(attributes.getValue("DESCSECCION")));
    			
    			products.add(product);
    		}
    	}
    }    
}
