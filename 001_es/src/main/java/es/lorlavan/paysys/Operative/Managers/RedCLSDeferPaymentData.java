/*
 * Parses an XML reply listing deferred-payment choices into RedCLSDeferPaymentOption objects,
 * picking the expected layout from the constructor's second argument. Each parser needs exactly
 * one PagoAplazado element. It reads CodigoFraccionamiento elements, either nested under a Tipo1
 * child or directly under PagoAplazado, and turns each into an option with its id,
 * textoCodigoPlazos and text. Parse errors are logged and swallowed, so the list may be empty or
 * hold only the options read before the failure. isCodeInList then checks a chosen code against
 * the parsed options.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RedCLSDeferPaymentData implements Serializable{
	
	/**
	 * Java serialization compares this value when reading an instance back, so keeping it fixed
	 * lets earlier serialized instances load.
	 */
	private static final long serialVersionUID = 1L;
	public static final int IPP_CAIXA = 0;
	public static final int IPP_BANKIA = 1;
	/**
	 * Created on first use by getPaymentOptions; every parser adds options through that getter,
	 * never through this field.
	 */
	private List<RedCLSDeferPaymentOption> paymentOptions = null;
	/**
	 * The constructor's ippType argument is not stored here; on every shown path this field stays
	 * at the value 0 constant.
	 */
	private int ippType = IPP_CAIXA;
	
	/**
	 * The argument selects a layout: 1 means options nested under Tipo1, while 2 and 3 mean
	 * options directly under PagoAplazado. Any other value, such as 0, parses nothing and leaves
	 * the option list empty.
	 */
	protected RedCLSDeferPaymentData(String response, int ippType) {
		switch(ippType){
		case 1:
			parseTipo1Options(response);
			break;
		case 2:
			parseSimpleOptions(response);
			break;
		case 3:
			parseFlatOptions(response);
			break;
		}
	}

	/**
	 * Takes the Tipo1 branch only when PagoAplazado has exactly one child node and that child is
	 * named Tipo1. Whitespace between tags counts as a child node, so indented XML falls through
	 * to the else branch.
	 */
	private void parseTipo1Options(String response) {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(new ByteArrayInputStream(response.getBytes()));
			NodeList pagoAplazadoList = doc.getElementsByTagName("PagoAplazado");
			if (pagoAplazadoList.getLength() == 1 && pagoAplazadoList.item(0).getNodeName().equalsIgnoreCase("PagoAplazado")){
				NodeList tipo1List = pagoAplazadoList.item(0).getChildNodes();
				if (tipo1List.getLength() == 1 && tipo1List.item(0).getNodeName().equalsIgnoreCase("Tipo1")){
					NodeList codigoFraccionamientoList = tipo1List.item(0).getChildNodes();
					this.setIppType(IPP_CAIXA);
					for (int i=0; i<codigoFraccionamientoList.getLength(); i++){
						// Defaults kept when an attribute is missing: id -1 and textoCodigoPlazos
						// null.
						int id = -1;
						String textoCodigoPlazos = null;
						String description = null;
						Node codigoFraccionamiento = codigoFraccionamientoList.item(i);
						// Only CodigoFraccionamiento elements become options; text nodes and other
						// elements are skipped.
						if (codigoFraccionamiento.getNodeName().equalsIgnoreCase("CodigoFraccionamiento")){
							Node atributoId = codigoFraccionamiento.getAttributes().getNamedItem("id");
							if (atributoId != null) {
								if (atributoId.getNodeValue() != null) {
									// A non-numeric id throws NumberFormatException, which ends
									// the whole loop at the outer catch while keeping the options
									// already added.
									id = Integer.parseInt(atributoId.getNodeValue());
								} else {
									Log.i("RedCLSDeferPaymentData", "El atributo idno tiene valor o es null");
								}
							}else{
								Log.i("RedCLSDeferPaymentData", "No se ha encontrado el atributo id");
							}

							Node atributoTextoCodigoPlazos = codigoFraccionamiento.getAttributes().getNamedItem("textoCodigoPlazos");
							if (atributoTextoCodigoPlazos != null) {
								if (atributoTextoCodigoPlazos.getNodeValue() != null) {
									textoCodigoPlazos = atributoTextoCodigoPlazos.getNodeValue();
								} else {
									Log.i("RedCLSDeferPaymentData", "El atributo textoCodigoPlazosno tiene valor o es null");
								}
							}else{
								Log.i("RedCLSDeferPaymentData", "No se ha encontrado el atributo textoCodigoPlazos");
							}
							
							// The element's own value, read through secureGetNodeValue, becomes
							// the option's description.
							description = RedCLSXmlParser.secureGetNodeValue(codigoFraccionamiento);
							this.getPaymentOptions().add(new RedCLSDeferPaymentOption(id, textoCodigoPlazos, description));
						}

					}
					
				} else {
					// Reached when PagoAplazado has no children, several children, or one child
					// not named Tipo1. The first child's node value is used, so
					// <PagoAplazado>3</PagoAplazado> adds one option built from "3", while an
					// element child gives a null node value.
					Node plazos = tipo1List.item(0);
					if (plazos != null) {
						this.getPaymentOptions().add(new RedCLSDeferPaymentOption(plazos.getNodeValue()));
					}
				}
				
			}
		} catch (Exception ex) {
			Log.e("RedCLSDeferPaymentData", "Exception in parse response: " + ex.getLocalizedMessage());
		}
		
	}

	/**
	 * Applies the same per-element rules as the Tipo1 loop, but the CodigoFraccionamiento elements
	 * are direct children of PagoAplazado.
	 */
	private void parseFlatOptions(String response) {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(new ByteArrayInputStream(response.getBytes()));
			NodeList pagoAplazadoList = doc.getElementsByTagName("PagoAplazado");
			if (pagoAplazadoList.getLength() == 1 && pagoAplazadoList.item(0).getNodeName().equalsIgnoreCase("PagoAplazado")){
				NodeList codigoFraccionamientoList = pagoAplazadoList.item(0).getChildNodes();
				this.setIppType(IPP_CAIXA);
				for (int i=0; i<codigoFraccionamientoList.getLength(); i++){
					int id = -1;
					String textoCodigoPlazos = null;
					String description = null;
					Node codigoFraccionamiento = codigoFraccionamientoList.item(i);
					if (codigoFraccionamiento.getNodeName().equalsIgnoreCase("CodigoFraccionamiento")){
						Node atributoId = codigoFraccionamiento.getAttributes().getNamedItem("id");
						if (atributoId != null) {
							if (atributoId.getNodeValue() != null) {
								id = Integer.parseInt(atributoId.getNodeValue());
							} else {
								Log.i("RedCLSDeferPaymentData", "El atributo idno tiene valor o es null");
							}
						}else{
							Log.i("RedCLSDeferPaymentData", "No se ha encontrado el atributo id");
						}

						Node atributoTextoCodigoPlazos = codigoFraccionamiento.getAttributes().getNamedItem("textoCodigoPlazos");
						if (atributoTextoCodigoPlazos != null) {
							if (atributoTextoCodigoPlazos.getNodeValue() != null) {
								textoCodigoPlazos = atributoTextoCodigoPlazos.getNodeValue();
							} else {
								Log.i("RedCLSDeferPaymentData", "El atributo textoCodigoPlazosno tiene valor o es null");
							}
						}else{
							Log.i("RedCLSDeferPaymentData", "No se ha encontrado el atributo textoCodigoPlazos");
						}
						
						description = RedCLSXmlParser.secureGetNodeValue(codigoFraccionamiento);
						this.getPaymentOptions().add(new RedCLSDeferPaymentOption(id, textoCodigoPlazos, description));
					}
				}
			}
		} catch (Exception ex) {
			Log.e("RedCLSDeferPaymentData", "Exception in parse response: " + ex.getLocalizedMessage());
		}
		
	}

	private void setIppType(int ippType) {
		this.ippType = ippType;
	}

	/**
	 * Identical to parseFlatOptions except that it does not call setIppType; the field still holds
	 * its default of 0.
	 */
	private void parseSimpleOptions(String response) {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(new ByteArrayInputStream(response.getBytes()));
			NodeList pagoAplazadoList = doc.getElementsByTagName("PagoAplazado");
			if (pagoAplazadoList.getLength() == 1 && pagoAplazadoList.item(0).getNodeName().equalsIgnoreCase("PagoAplazado")){
				NodeList codigoFraccionamientoList = pagoAplazadoList.item(0).getChildNodes();
				for (int i=0; i<codigoFraccionamientoList.getLength(); i++){
					int id = -1;
					String textoCodigoPlazos = null;
					String description = null;
					Node codigoFraccionamiento = codigoFraccionamientoList.item(i);
					if (codigoFraccionamiento.getNodeName().equalsIgnoreCase("CodigoFraccionamiento")){
						Node atributoId = codigoFraccionamiento.getAttributes().getNamedItem("id");
						if (atributoId != null) {
							if (atributoId.getNodeValue() != null) {
								id = Integer.parseInt(atributoId.getNodeValue());
							} else {
								Log.i("RedCLSDeferPaymentData", "El atributo idno tiene valor o es null");
							}
						}else{
							Log.i("RedCLSDeferPaymentData", "No se ha encontrado el atributo id");
						}

						Node atributoTextoCodigoPlazos = codigoFraccionamiento.getAttributes().getNamedItem("textoCodigoPlazos");
						if (atributoTextoCodigoPlazos != null) {
							if (atributoTextoCodigoPlazos.getNodeValue() != null) {
								textoCodigoPlazos = atributoTextoCodigoPlazos.getNodeValue();
							} else {
								Log.i("RedCLSDeferPaymentData", "El atributo textoCodigoPlazosno tiene valor o es null");
							}
						}else{
							Log.i("RedCLSDeferPaymentData", "No se ha encontrado el atributo textoCodigoPlazos");
						}
						
						description = RedCLSXmlParser.secureGetNodeValue(codigoFraccionamiento);
						this.getPaymentOptions().add(new RedCLSDeferPaymentOption(id, textoCodigoPlazos, description));
					}

				}
			}
		} catch (Exception ex) {
			Log.e("RedCLSDeferPaymentData", "Exception in parse response: " + ex.getLocalizedMessage());
		}
	}
	
	public int getIppType() {
		return ippType;
	}
	
	/**
	 * Returns the live list, so callers that add or remove options change this object.
	 */
	public List<RedCLSDeferPaymentOption> getPaymentOptions(){
		if (this.paymentOptions == null){
			this.paymentOptions = new ArrayList<RedCLSDeferPaymentOption>(); 
		}
		return this.paymentOptions;		
	}

	/**
	 * Compares codes ignoring case. With options coded "03" and "06", the code "06" gives true and
	 * "12" gives false. The code "0" gives true even when no option has it. A null argument
	 * matches no option and is not "0", so it gives false.
	 */
	protected boolean isCodeInList(String codigoFraccionamiento) {
		boolean contains = false;
		for (RedCLSDeferPaymentOption paymentOption: this.getPaymentOptions()){
			if (paymentOption.getDeferPaymentCode().equalsIgnoreCase(codigoFraccionamiento)){
				contains = true;
				break;
			}
		}
		if (contains == false){
			if (codigoFraccionamiento != null && codigoFraccionamiento.equalsIgnoreCase("0")){
				contains = true;
			}
		}
		
		return contains;
	}
}
