/*
 * Holds the fields of the signature service's XML reply and carries them across Android Parcels.
 * The String constructor stores the raw reply in the superclass, and parseResponse then reads it
 * back through getResponse to fill six string fields. A codRespuesta other than "FRM000" marks the
 * response as failed with status 1021. writeToParcel and the Parcel constructor handle the
 * superclass state first and then the six strings in one fixed order.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Datos de la respuesta del envio de firma 
 */

public class RedCLSSignatureResponse extends RedCLSGenericOperativeResponse implements Parcelable {

	private String logTag = this.getClass().getName();
	
	private String merchant = null;
	private String terminal = null; 
	private String numTransaction = null;
	private String responseCode = null;
	private String timeStamp = null;
	private String signature = null;
	
	protected RedCLSSignatureResponse(){
		super();
	}
	/**
	 * super(in) consumes the superclass part of the parcel first, and readFromParcel must then
	 * read the fields in exactly the order writeToParcel wrote them.
	 */
	protected RedCLSSignatureResponse(Parcel in){
		super(in);
		readFromParcel(in);
	}
	
	protected RedCLSSignatureResponse(RedCLSProcesoErroneoException e){
		super(e);
	}
	protected RedCLSSignatureResponse(String response){
		super(response);
		// parseResponse has to run after super(response) because it reads the reply through
		// getResponse.
		parseResponse();
	}
	private void parseResponse() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
		Document dom = null; 
		NodeList elemList = null; 
		try {
			// getBytes uses the platform default charset to turn the reply back into bytes for the
			// parser.
			dom = factory.newDocumentBuilder().parse(new ByteArrayInputStream(this.getResponse().getBytes())); 
			elemList = dom.getDocumentElement().getChildNodes();
			
			// The root element's own name is not checked. It must have exactly one child node
			// named Firma (any case), holding exactly one datosRespuesta. Whitespace text between
			// tags counts as a child node, so an indented reply fails this test and only an error
			// is logged.
			if(elemList.getLength() == 1 && elemList.item(0).getNodeName().equalsIgnoreCase("Firma")){
				NodeList resultElems = elemList.item(0).getChildNodes();
				if(resultElems.getLength() == 1 && resultElems.item(0).getNodeName().equalsIgnoreCase("datosRespuesta")){
					resultElems = resultElems.item(0).getChildNodes();	
					// Child names are matched case-insensitively. Unknown elements are ignored,
					// and a repeated element keeps its last value.
					for(int i=0; i < resultElems.getLength();i++){
						Node nodeElem = resultElems.item(i);
						if(nodeElem.getNodeName().equalsIgnoreCase("comercio"))
							setMerchant(RedCLSXmlParser.secureGetNodeValue(nodeElem));
						if(nodeElem.getNodeName().equalsIgnoreCase("terminal"))
							setTerminal(RedCLSXmlParser.secureGetNodeValue(nodeElem));
						if(nodeElem.getNodeName().equalsIgnoreCase("numOperacion"))
							setNumTransaction(RedCLSXmlParser.secureGetNodeValue(nodeElem));
						if(nodeElem.getNodeName().equalsIgnoreCase("codRespuesta"))
							setResponseCode(RedCLSXmlParser.secureGetNodeValue(nodeElem));
						if(nodeElem.getNodeName().equalsIgnoreCase("timestamp"))
							setTimeStamp(RedCLSXmlParser.secureGetNodeValue(nodeElem));
						if(nodeElem.getNodeName().equalsIgnoreCase("signature")){
							setSignature(RedCLSXmlParser.secureGetNodeValue(nodeElem));
						}
					}
				}else{
					Log.e(logTag, "Unexpected structure in XML - No encountered:"+"datosRespuesta");
				}
			}else{
				Log.e(logTag, "Unexpected structure in XML - No encountered:"+"Firma");
			}
			// A missing codRespuesta leaves the status untouched. Only a present code other than
			// "FRM000" sets 1021 and a KO message naming that code.
			if(getResponseCode() != null && !getResponseCode().equals("FRM000")){
				this.setStatus(1021);
				setMsgKO("Send Signature KO -> Server error: "+this.getResponseCode());
			}
			
			
		} catch (Exception e) {
			// Parse errors are only logged, so the status and fields keep whatever the superclass
			// and the earlier steps set.
			Log.e(logTag,"Exception in parse response: "+e.getLocalizedMessage());
		}
	}	
	private void readFromParcel(Parcel in){
		
		merchant = in.readString();
		terminal = in.readString();
		numTransaction = in.readString();
		responseCode = in.readString();
		timeStamp = in.readString();
		signature = in.readString();
		
	}	
	@Override
	public int describeContents() {
		return 0;
	}
	public String getMerchant() {
		return merchant;
	}
	public String getNumTransaction() {
		return numTransaction;
	}
	public String getResponseCode() {
		return responseCode;
	}
	public String getSignature() {
		return signature;
	}
	public String getTerminal() {
		return terminal;
	}
	public String getTimeStamp() {
		return timeStamp;
	}

	protected void setMerchant(String merchant) {
		this.merchant = merchant;
	}
	protected void setNumTransaction(String numTransaction) {
		this.numTransaction = numTransaction;
	}
	protected void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
	protected void setSignature(String signature) {
		this.signature = signature;
	}
	protected void setTerminal(String terminal) {
		this.terminal = terminal;
	}
	protected void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Must stay in the same order as readFromParcel: merchant, terminal, numTransaction,
		// responseCode, timeStamp, signature.
		dest.writeString(this.merchant);
		dest.writeString(this.terminal);
		dest.writeString(this.numTransaction);
		dest.writeString(this.responseCode);
		dest.writeString(this.timeStamp);
		dest.writeString(this.signature);
	}
	// this is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
	 public static final Parcelable.Creator<RedCLSSignatureResponse> CREATOR = new Parcelable.Creator<RedCLSSignatureResponse>() {
		@Override
		public RedCLSSignatureResponse[] newArray(int size) {
			return new RedCLSSignatureResponse[size];
	

		}
		@Override
		public RedCLSSignatureResponse createFromParcel(Parcel in) {
			// Delegates through readParcel to the Parcel constructor, which restores the
			// superclass state and then the six strings.
			return readParcel(in);
		}
		
		public RedCLSSignatureResponse readParcel(Parcel in){
			return new RedCLSSignatureResponse(in);
		}
	 };
}
