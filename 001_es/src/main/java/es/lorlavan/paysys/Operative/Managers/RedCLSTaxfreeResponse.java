/*
 * Holds a taxfree service reply: merchant details, invoice, date and time, amounts, holder country
 * and a list of products. The String constructor stores the raw XML in the superclass, and
 * parseResponse fills the fields from it; the other constructors set the fields directly. A reply
 * is read as success data when the root has a single resultadoOperacion child, and as an error
 * when its first child is Error. In both cases a mensaje element becomes the KO message and any
 * codigo element sets status 45, as does any parse exception.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcelable;

import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSTaxfreeProduct;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Respuesta envio de operacion tax free 
 */
public class RedCLSTaxfreeResponse extends RedCLSGenericOperativeResponse implements Parcelable {

    /**
     * Merchant identity fields, filled from reply elements with the same names.
     */
    private String comercio;
    private String terminal;
    private String nombre_comercio;
    private String direccion;
    private String localidad;
    private String provincia;
    private String codPostal;
    private String cif;

    private String factura;
    private String fechaOperacion;
    private String horaOperacion;

    private String baseImponible;
    private String cuota;
    private String importe;
    private String comisionIva;
    private String importeDevolver;
    private String paisTitular;
    private String identificadorRTS;


    /**
     * Only parseResponse sets timestamp and firma; neither field-taking constructor assigns them,
     * and in this class they are read only by toString.
     */
    private String timestamp;
    private String firma;
    /**
     * Replaced with a fresh list at the start of every parse, so after parsing it holds only the
     * products of that reply.
     */
    private List<RedCLSTaxfreeProduct> products= new ArrayList<RedCLSTaxfreeProduct>();

    public RedCLSTaxfreeResponse() {
    	super();
    	
    }
    public RedCLSTaxfreeResponse(String response) {
    	super(response);
    	parseResponse();
    }

    /**
     * Assigns every field except timestamp and firma, which stay null, and builds the superclass
     * with its no-argument constructor.
     */
    public RedCLSTaxfreeResponse(String comercio, String terminal, String nombre_comercio, String direccion, String localidad, String provincia, String codPostal, String cif, String factura, String identificadorRTS, String fechaOperacion, String horaOperacion, String baseImponible, String cuota, String importe, String comisionIva, String importeDevolver, String paisTitular, List<RedCLSTaxfreeProduct> products) {
        this.comercio = comercio;
        this.terminal = terminal;
        this.nombre_comercio = nombre_comercio;
        this.direccion = direccion;
        this.localidad = localidad;
        this.provincia = provincia;
        this.codPostal = codPostal;
        this.cif = cif;
        this.factura = factura;
        this.fechaOperacion = fechaOperacion;
        this.horaOperacion = horaOperacion;
        this.baseImponible = baseImponible;
        this.cuota = cuota;
        this.importe = importe;
        this.comisionIva = comisionIva;
        this.importeDevolver = importeDevolver;
        this.paisTitular = paisTitular;
        this.identificadorRTS = identificadorRTS;
        this.products = products;
    }

    public RedCLSTaxfreeResponse(String comercio, String terminal, String nombre_comercio,  String localidad, String provincia, String codPostal, String cif, String factura, String identificadorRTS, String fechaOperacion,  String baseImponible, String cuota, String importe, String comisionIva, String importeDevolver, String paisTitular, List<RedCLSTaxfreeProduct> products) {
        // Same as the full constructor, with direccion and horaOperacion set to "". In both
        // argument lists identificadorRTS comes right after factura, so callers must keep that
        // position.
        this(comercio, terminal, nombre_comercio,"", localidad, provincia, codPostal, cif, factura, identificadorRTS, fechaOperacion, "",baseImponible, cuota, importe, comisionIva, importeDevolver, paisTitular, products);
          
    }
private void parseResponse() {
		
		// Resetting first means a second parse cannot keep products from an earlier reply.
		products= new ArrayList<RedCLSTaxfreeProduct>();
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
		Document dom = null; 
		NodeList elemList = null; 
		try {
			// getBytes uses the platform default charset, and the whole document is parsed into
			// memory before any field is read.
			dom = factory.newDocumentBuilder().parse(new ByteArrayInputStream(this.getResponse().getBytes())); 
			elemList = dom.getDocumentElement().getChildNodes();
			
			// The root's own name is not checked. Exactly one child node named resultadoOperacion
			// (any case) is required, and because whitespace text between tags counts as a child,
			// an indented reply takes the else branch.
			if(elemList.getLength() == 1 && elemList.item(0).getNodeName().equalsIgnoreCase("resultadoOperacion")){
				NodeList resultElems = elemList.item(0).getChildNodes();					
				for(int i=0; i < resultElems.getLength();i++){
					Node nodeElem = resultElems.item(i);
					// mensaje and codigo are tested by separate ifs outside the chain below. A
					// codigo element sets status 45 whatever its value, so a successful reply read
					// as success must not contain one.
					if(nodeElem.getNodeName().equalsIgnoreCase("mensaje"))
						setMsgKO(RedCLSXmlParser.secureGetNodeValue(nodeElem));

					if(nodeElem.getNodeName().equalsIgnoreCase("codigo"))
						setStatus(45);

					// Each child is matched case-insensitively against one field name; unknown
					// elements are skipped, and a repeated element overwrites the earlier value.
					// No branch reads identificadorRTS, so parsing leaves it as construction set
					// it, which is null for the String constructor.
					if(nodeElem.getNodeName().equalsIgnoreCase("comercio")) this.comercio=RedCLSXmlParser.secureGetNodeValue(nodeElem);
					else if(nodeElem.getNodeName().equalsIgnoreCase("terminal")) this.terminal=RedCLSXmlParser.secureGetNodeValue(nodeElem);
					else if(nodeElem.getNodeName().equalsIgnoreCase("nombre_comercio")) this.nombre_comercio=RedCLSXmlParser.secureGetNodeValue(nodeElem);
					else if(nodeElem.getNodeName().equalsIgnoreCase("direccion")) this.direccion=RedCLSXmlParser.secureGetNodeValue(nodeElem);
					else if(nodeElem.getNodeName().equalsIgnoreCase("localidad")) this.localidad=RedCLSXmlParser.secureGetNodeValue(nodeElem);
					else if(nodeElem.getNodeName().equalsIgnoreCase("provincia")) this.provincia=RedCLSXmlParser.secureGetNodeValue(nodeElem);
					else if(nodeElem.getNodeName().equalsIgnoreCase("codPostal")) this.codPostal=RedCLSXmlParser.secureGetNodeValue(nodeElem);
					else if(nodeElem.getNodeName().equalsIgnoreCase("cif")) this.cif=RedCLSXmlParser.secureGetNodeValue(nodeElem);
					else if(nodeElem.getNodeName().equalsIgnoreCase("factura")) this.factura=RedCLSXmlParser.secureGetNodeValue(nodeElem);

					else if(nodeElem.getNodeName().equalsIgnoreCase("fechaOperacion"))this.fechaOperacion=RedCLSXmlParser.secureGetNodeValue(nodeElem);
					else if(nodeElem.getNodeName().equalsIgnoreCase("horaOperacion"))this.horaOperacion=RedCLSXmlParser.secureGetNodeValue(nodeElem);


					else if(nodeElem.getNodeName().equalsIgnoreCase("baseImponible")) this.baseImponible=RedCLSXmlParser.secureGetNodeValue(nodeElem);
					else if(nodeElem.getNodeName().equalsIgnoreCase("cuota")) this.cuota=RedCLSXmlParser.secureGetNodeValue(nodeElem);
					else if(nodeElem.getNodeName().equalsIgnoreCase("importe")) this.importe=RedCLSXmlParser.secureGetNodeValue(nodeElem);
					else if(nodeElem.getNodeName().equalsIgnoreCase("comisionIva")) this.comisionIva=RedCLSXmlParser.secureGetNodeValue(nodeElem);
					else if(nodeElem.getNodeName().equalsIgnoreCase("importeDevolver")) this.importeDevolver=RedCLSXmlParser.secureGetNodeValue(nodeElem);
					else if(nodeElem.getNodeName().equalsIgnoreCase("paisTitular")) this.paisTitular=RedCLSXmlParser.secureGetNodeValue(nodeElem);

					else if(nodeElem.getNodeName().equalsIgnoreCase("timestamp")) this.timestamp=RedCLSXmlParser.secureGetNodeValue(nodeElem);
					else if(nodeElem.getNodeName().equalsIgnoreCase("firma")) this.firma=RedCLSXmlParser.secureGetNodeValue(nodeElem);
					else if(nodeElem.getNodeName().equalsIgnoreCase("producto")){
						// A producto element carries descripcion, cantidad and iva as attributes,
						// each defaulting to "" when absent. For example, descripcion="A" iva="21"
						// with no cantidad gives "A", "" and "21". Attribute names are matched
						// case-insensitively.
						NamedNodeMap mapAttributes = nodeElem.getAttributes();
						String descripcion ="";				
						String cantidad ="";
						String iva = "";
						int length = mapAttributes.getLength();
						for(int j=0;j<length;j++){
							Attr attr = (Attr)mapAttributes.item(j);
							String name=attr.getNodeName();
							if(name.equalsIgnoreCase("descripcion")) descripcion=attr.getNodeValue();
							else if(name.equalsIgnoreCase("cantidad")) cantidad=attr.getNodeValue();
							else if(name.equalsIgnoreCase("iva")) iva=attr.getNodeValue();
						}
						// The fourth constructor argument is the element's value from
						// RedCLSXmlParser.secureGetNodeValue, and products are appended in
						// document order.
						RedCLSTaxfreeProduct product= new RedCLSTaxfreeProduct(descripcion, cantidad, iva,RedCLSXmlParser.secureGetNodeValue(nodeElem));
						products.add(product);
					}	

				}
			}else{
				// When the root has no child node, item(0) returns null and this line throws
				// NullPointerException. The catch below turns that into status 45 with an
				// exception message.
				if(elemList.item(0).getNodeName().equalsIgnoreCase("Error")){
					
					NodeList resultElems = elemList.item(0).getChildNodes();
					for(int i=0; i < resultElems.getLength();i++){
						Node nodeElem = resultElems.item(i);
						if(nodeElem.getNodeName().equalsIgnoreCase("mensaje"))
							setMsgKO(RedCLSXmlParser.secureGetNodeValue(nodeElem));

						if(nodeElem.getNodeName().equalsIgnoreCase("codigo"))
							setStatus(45);
					}
				}
				// Logged for every reply that is not a single resultadoOperacion, including an
				// Error reply that was already handled above.
				Log.e("RedCLSTaxfreeResponse", "Unexpected structure in XML - No encountered:"+"resultadoOperacion");
			}
			
		} catch (Exception e) {
			// Any parse failure marks the response as failed with status 45 and puts the exception
			// text in the KO message, overwriting any mensaje read before the failure.
			this.setStatus(45);
			setMsgKO("Exception in parse response: "+e.getLocalizedMessage());
			Log.e("RedCLSTaxfreeResponse", "Exception in parse response: "+e.getLocalizedMessage());
		}
	}

    public String getBaseImponible() {
        return baseImponible;
    }

    public String getCif() {
        return cif;
    }

    public String getCodPostal() {
        return codPostal;
    }

    public String getComercio() {
        return comercio;
    }

    public String getComisionIva() {
        return comisionIva;
    }

    public String getCuota() {
        return cuota;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getFactura() {
        return factura;
    }


    public String getFechaOperacion(){
        return fechaOperacion;
    }
    public String getHoraOperacion(){
        return horaOperacion;
    }

    public String getIdentificadorRTS() {
        return identificadorRTS;
    }

    public String getImporte() {
        return importe;
    }

    public String getImporteDevolver() {
        return importeDevolver;
    }

    public String getLocalidad() {
        return localidad;
    }

    public String getNombre_comercio() {
        return nombre_comercio;
    }

    public String getPaisTitular() {
        return paisTitular;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<RedCLSTaxfreeProduct> getProducts() {
        return products;
    }

    public String getProvincia() {
        return provincia;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

	@Override
	public String toString() {
		// Product strings are concatenated with no separator, unlike the newline-separated list in
		// RedCLSTaxfreeData.
		String prods="";
		Iterator<RedCLSTaxfreeProduct> iter = products.iterator();
		while (iter.hasNext()){
			prods=prods+iter.next().toString();
		}
		return "RedCLSTaxfreeResponse{" +
				"comercio='" + comercio + '\'' +
				", terminal='" + terminal + '\'' +
				", factura='" + factura + '\'' +
				", identificadorRTS='" + identificadorRTS + '\'' +
				", fechaOperacion='" + fechaOperacion + '\'' +
				", horaOperacion='" + horaOperacion + '\'' +
				", baseImponible='" + baseImponible + '\'' +
				", cuota='" + cuota + '\'' +
				", importe='" + importe + '\'' +
				", comisionIva='" + comisionIva + '\'' +
				", importeDevolver='" + importeDevolver + '\'' +
				", paisTitular='" + paisTitular + '\'' +
				", nombre_comercio='" + nombre_comercio + '\'' +
				", direccion='" + direccion + '\'' +
				", localidad='" + localidad + '\'' +
				", provincia='" + provincia + '\'' +
				", codPostal='" + codPostal + '\'' +
				", cif='" + cif + '\'' +
				", timestamp='" + timestamp + '\'' +
				", firma='" + firma + '\'' +
				"PRODUCTOS= "+prods+
				'}';
	}
}
