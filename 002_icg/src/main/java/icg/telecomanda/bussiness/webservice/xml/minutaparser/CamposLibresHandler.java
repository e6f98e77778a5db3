/*
 * Builds CampoLibre objects from "campolibre" elements in a SAX stream and appends each one, when
 * its element closes, to the list given to the constructor. The element's attributes fill the
 * object's fields, and its default value is read from a different attribute chosen by the field's
 * type. Nested "valor" elements inside a "conjuntovalores" become CampoLibrePosible entries, which
 * are added to the current CampoLibre's value set along with their text. Three flags record which
 * known elements are open, and text is only taken when all three are set.
 */
package icg.telecomanda.bussiness.webservice.xml.minutaparser;

import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.CampoLibrePosible;
import icg.telecomanda.bussiness.webservice.XmlDataUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CamposLibresHandler extends DefaultHandler
{
	private CampoLibre cLibre;
	private CampoLibrePosible cLibrePosible;
	private StringBuilder textoValor = new StringBuilder(); //texto acumulado del valor en curso
	private boolean valorEnConjunto = false; //indica si el valor en curso ya se ha añadido al conjunto
	private String tagName = ""; //guarda el nombre del tag en uso durante el parsing
	private String campoLibre = "campolibre";
	private String conjuntoValores = "conjuntovalores";
	private String valor = "valor";
	/**
	 * Each flag is set when its element starts and cleared when it ends; characters() reads them
	 * to decide whether text belongs to a value.
	 */
	private boolean tagCampoLibre = false;
	private boolean tagConjuntoValores = false;
	private boolean tagValor = false;
	/**
	 * The list belongs to the caller: this handler only appends to it and never clears it, so
	 * reusing one list across parses accumulates fields.
	 */
	private ArrayList<CampoLibre> lCamposLibres;

	public CamposLibresHandler(ArrayList<CampoLibre> lCampLib)
	{
		lCamposLibres = lCampLib;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
	throws SAXException 
	{
		//guardo el nombre del tag que tengo el startelement
		tagName = name;
		//si es un tag conocido relleno las estructuras de datos
		if(name.equalsIgnoreCase(campoLibre))
		{
			tagCampoLibre = true; //guardo que este es el tag actual
			cLibre = new CampoLibre();
			cLibre.setTabla(XmlDataUtils.getIntegerValue(attributes.getValue("tabla")));
			cLibre.setTipo(XmlDataUtils.getIntegerValue(attributes.getValue("tipo")));
			cLibre.setCampo(XmlDataUtils.getStringValue(attributes.getValue("campo")));
			cLibre.setPosicion(XmlDataUtils.getIntegerValue(attributes.getValue("posicion")));
			cLibre.setTamaño(XmlDataUtils.getIntegerValue(attributes.getValue("tamany")));
			cLibre.setTipoValor(XmlDataUtils.getIntegerValue(attributes.getValue("tipovalor")));
			cLibre.setEtiqueta(XmlDataUtils.getStringValue(attributes.getValue("etiqueta")));
			cLibre.setValorMinimo(XmlDataUtils.getStringValue(attributes.getValue("valor_minimo")));
			cLibre.setValorMaximo(XmlDataUtils.getStringValue(attributes.getValue("valor_maximo")));
			cLibre.setObligatorio(XmlDataUtils.getBooleanValue(attributes.getValue("obligatorio")));
			cLibre.setAvisarVacio(XmlDataUtils.getBooleanValue(attributes.getValue("avisar_vacio")));
			
			// The default value comes from a type-specific attribute. For example, a tipo of
			// tccDate reads "valordfecha" and tccInteger reads "valordentero", while the five
			// text-like types share "valordefecto". A type not listed leaves the default unset.
			switch(cLibre.getTipo())
			{
				case tccString:	
				case tccText:	
				case tccWeb:	
				case tccLogic:	
				case tccFichero:
					{
						cLibre.setValorDefecto(XmlDataUtils.getStringValue(attributes.getValue("valordefecto")));
						break;
					}
					
				case tccDate:	
					{
						cLibre.setValorDefecto(XmlDataUtils.getStringValue(attributes.getValue("valordfecha")));
						break;
					}
				case tccDateTime:	
					{
						cLibre.setValorDefecto(XmlDataUtils.getStringValue(attributes.getValue("valordfechahora")));
						break;
					}
					
				case tccFloat:	
					{
						cLibre.setValorDefecto(XmlDataUtils.getStringValue(attributes.getValue("valordfloat")));
						break;
					}
					
				case tccInteger:
					{
						cLibre.setValorDefecto(XmlDataUtils.getStringValue(attributes.getValue("valordentero")));
						break;
					}
					
				case tccTime:	
					{
						cLibre.setValorDefecto(XmlDataUtils.getStringValue(attributes.getValue("valordhora")));
						break;
					}
			}
		}
		else if(name.equalsIgnoreCase(conjuntoValores))
		{
			tagConjuntoValores = true;
		}
		else if(name.equalsIgnoreCase(valor))
		{
			tagValor = true;
			// A new CampoLibrePosible is created for every "valor"; its text is only attached
			// later, in characters().
			cLibrePosible = new CampoLibrePosible();
			cLibrePosible.setPosicion(XmlDataUtils.getIntegerValue(attributes.getValue("posicion")));
			textoValor.setLength(0);
			valorEnConjunto = false;
		}
	}

	@Override
	public void characters(char[] carac, int start, int length)
			throws SAXException 
	{
		//si estoy dentro de un tag conocido
		if(tagName != null && tagCampoLibre)
		{
			//cojo el valor
			String valor = new String(carac, start, length);
			// Text is only used inside a "valor" that sits within a "conjuntovalores". The first
			// characters() call adds cLibrePosible to the value set, and every call appends its
			// chunk to the value's text. Whitespace between values is skipped because tagValor
			// is already false by then.
			if(tagConjuntoValores && tagValor)
			{
				textoValor.append(valor);
				cLibrePosible.setValor(textoValor.toString());
				if(!valorEnConjunto)
				{
					cLibre.getConjuntoValores().add(cLibrePosible);
					valorEnConjunto = true;
				}
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException 
	{
		//borro el valor del ultimo tag
		tagName = "";
		if(name.equalsIgnoreCase(campoLibre))
		{
			tagCampoLibre = false;
			// The field is added only once its element closes, so its value set is complete by the
			// time it reaches the list.
			lCamposLibres.add(cLibre);
		}
		else if(name.equalsIgnoreCase(conjuntoValores))
		{
			tagConjuntoValores = false;
		}
		else if(name.equalsIgnoreCase(valor))
		{
			tagValor = false;
		}
	}

}
