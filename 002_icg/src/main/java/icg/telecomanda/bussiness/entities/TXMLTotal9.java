/*
 * Holds the fields of a "total" request and converts them to and from XML. addToXML appends one
 * element per field after the inherited ones, and searchElements reads the same tags back from a
 * parsed Document into the fields. clear() resets every field to zero, false or an empty string,
 * and the constructor relies on it to start from that state. Integers and booleans pass through
 * the inherited intToStr, boolToStr and strToIntDef helpers, while Serie, JsonData and N are
 * copied as raw text.
 */
package icg.telecomanda.bussiness.entities;

import java.util.List;

import org.w3c.dom.Document;

public class TXMLTotal9 extends TXMLGeneric
{	
	/**
	 * Callers read and write these public fields directly; each one maps to a lowercase XML tag of
	 * the same name, e.g. RoomId to roomid.
	 */
	public int RoomId;
	public int TableId;
	
	public int ClientId;
	public int SellerId;
	public int IdMotivoDto;
	public int DocType;
	public int GroupId;
	public int DesignId;
	public int ConfigAutoPrint;

	public String JsonData;
	
	public boolean Print;
	public boolean ImpresionMano;
	public int IdTerminalType;
	public boolean ImpresionTef;
	public int TipoFacturaElec;	
	public boolean EnviadoCashdro;
	
	public int FO;
	public String Serie;
	public int Numero;
	public String N;
							
	public TXMLTotal9()
	{
		clear();
		// Assigned after clear(), so the operation name is in place once all fields are reset.
		operacion = "total";
	}	
	
	@Override
	public void clear()
	{
		// Lets the base class reset its own fields before this class resets the ones it adds.
		super.clear();
		
		RoomId = 0;
		TableId = 0;

		ClientId = 0;
		SellerId = 0;
		IdMotivoDto = 0;
		DocType = 0;
		GroupId = 0;
		DesignId = 0;
		ConfigAutoPrint = 0;

		JsonData = "";

		Print = false;
		ImpresionMano = false;
		IdTerminalType = 0;
		ImpresionTef = false;
		TipoFacturaElec = 0;
		EnviadoCashdro = false;
		FO = 0;
		Serie = "";
		Numero = 0;
		N = "";	
	}

	@Override
	protected void addToXML(List<String> list)
	{
		// Base-class elements are added first, so this class's elements always follow them in the
		// list.
		super.addToXML(list);
		// JsonData, Serie and N are inserted without any conversion, so their text goes into the
		// element exactly as stored.
		list.add("<jsondata>" + JsonData + "</jsondata>");
		list.add("<roomid>" + intToStr(RoomId) + "</roomid>");
		list.add("<tableid>" + intToStr(TableId) + "</tableid>");

		list.add("<clientid>" + intToStr(ClientId) + "</clientid>");
		list.add("<sellerid>" + intToStr(SellerId) + "</sellerid>");
		list.add("<idmotivodto>" + intToStr(IdMotivoDto) + "</idmotivodto>");
		list.add("<doctype>" + intToStr(DocType) + "</doctype>");
		list.add("<groupid>" + intToStr(GroupId) + "</groupid>");
		list.add("<designid>" + intToStr(DesignId) + "</designid>");
		list.add("<configautoprint>" + intToStr(ConfigAutoPrint) + "</configautoprint>");

		list.add("<print>" + boolToStr(Print) + "</print>");
		list.add("<impresionmano>" + boolToStr(ImpresionMano) + "</impresionmano>");
		list.add("<idterminaltype>" + intToStr(IdTerminalType) + "</idterminaltype>");
		list.add("<impresiontef>" + boolToStr(ImpresionTef) + "</impresiontef>");
		list.add("<tipofacturaelec>" + intToStr(TipoFacturaElec) + "</tipofacturaelec>");
        list.add("<enviadocashdro>" + boolToStr(EnviadoCashdro) + "</enviadocashdro>");

		list.add("<fo>" + intToStr(FO) + "</fo>");
		list.add("<serie>" + Serie + "</serie>");
		list.add("<numero>" + intToStr(Numero) + "</numero>");
		list.add("<n>" + N + "</n>");
	}

	@Override
    protected void searchElements(Document doc)
	{
		super.searchElements(doc);
		
		// Each numeric tag is read with 0 passed as the default, so a request without the tag
		// leaves the field at 0, as after clear().
		RoomId = strToIntDef(searchElement(doc, "roomid"), 0);
		TableId = strToIntDef(searchElement(doc, "tableid"), 0);

		ClientId = strToIntDef(searchElement(doc, "clientid"), 0);
		SellerId = strToIntDef(searchElement(doc, "sellerid"), 0);
		IdMotivoDto = strToIntDef(searchElement(doc, "idmotivodto"), 0);
		DocType = strToIntDef(searchElement(doc, "doctype"), 0);
		GroupId = strToIntDef(searchElement(doc, "groupid"), 0);
		DesignId = strToIntDef(searchElement(doc, "designid"), 0);
		ConfigAutoPrint = strToIntDef(searchElement(doc, "configautoprint"), 0);

		// Booleans are read as integers and are true only when the value equals 1; with 0 as the
		// default, a missing tag gives false.
		Print = strToIntDef(searchElement(doc, "print"), 0) ==1;
		ImpresionMano = strToIntDef(searchElement(doc, "impresionmano"), 0) ==1;
		IdTerminalType = strToIntDef(searchElement(doc, "idterminaltype"), 0);
		ImpresionTef = strToIntDef(searchElement(doc, "impresiontef"), 0) ==1;
		TipoFacturaElec = strToIntDef(searchElement(doc, "tipofacturaelec"), 0);
        EnviadoCashdro= strToIntDef(searchElement(doc, "enviadocashdro"), 0) ==1;

		FO = strToIntDef(searchElement(doc, "fo"), 0);
		// Text fields take whatever searchElement returns, with no default applied.
		Serie = searchElement(doc, "serie");
		JsonData = searchElement(doc, "jsondata");
		Numero = strToIntDef(searchElement(doc, "numero"), 0);
		N = searchElement(doc, "n");
    }
}
