/*
 * Turns each ROW element of a SAX-parsed XML page into one sixteen-value record and appends it to
 * the records list inherited from XmlToImportPageMapper. getColumnNames and getColumnTypes return
 * parallel lists: the name at index i is described by the java.sql.Types code at index i.
 * startElement must add its values in that same order. Each attribute is looked up by its column
 * name and converted by the XmlDataUtils helper that fits the column type.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToConfigSalaPageMapper extends XmlToImportPageMapper {

	/**
	 * Order matters here: position i pairs with position i in getColumnTypes and in every record
	 * built by startElement. For example, CARGO sits at index 7, is typed DECIMAL and is filled by
	 * getDecimalValue.
	 */
	@Override
	public List<String> getColumnNames() {
		List names = new ArrayList<String>();
		
		names.add("SALA");
		names.add("NUMOBJETO");
		names.add("TIPOOBJETO");
		names.add("POSX");
		names.add("POSY");
		names.add("NUMMESA");
		names.add("TARIFA");
		names.add("CARGO");
		names.add("NUMCOMENSALES");
		names.add("TASAESPECIAL");
		names.add("OPCIONES");
		names.add("PROPINADEF");
		names.add("CODARTCONSUMMIN");
		names.add("IMPORTECONSUMMIN");
		names.add("TIPOSERVICIO");
		names.add("CONSUMOMAX");
		
		return names;
	}
	
	/**
	 * Sixteen entries, one for each name in getColumnNames. Adding a column means inserting at the
	 * same index in the names, the types and the attribute reads in startElement.
	 */
	@Override
	public List<Integer> getColumnTypes() {
		List<Integer> types = new ArrayList<Integer>();
		
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.SMALLINT);
		types.add(java.sql.Types.SMALLINT);
		types.add(java.sql.Types.SMALLINT);
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.DECIMAL);
		types.add(java.sql.Types.SMALLINT);
		types.add(java.sql.Types.BOOLEAN);
		types.add(java.sql.Types.VARCHAR);
		types.add(java.sql.Types.DECIMAL);
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.DECIMAL);
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.DECIMAL);
		
		return types;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Both strings are interned, so the reference comparison matches on content. Elements with
		// any other name add nothing to records.
		if (qName.intern() == "ROW".intern()) {
			List pageRecord = new ArrayList<Object>();

			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("SALA")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("NUMOBJETO")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("TIPOOBJETO")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("POSX")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("POSY")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("NUMMESA")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("TARIFA")));
			pageRecord.add(XmlDataUtils.getDecimalValue(attributes.getValue("CARGO")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("NUMCOMENSALES")));
			// Index 9 is BOOLEAN in getColumnTypes, hence the boolean converter. OPCIONES, next,
			// is the only text column and the only read given a length argument (10).
			pageRecord.add(XmlDataUtils.getBooleanValue(attributes.getValue("TASAESPECIAL")));
			pageRecord.add(XmlDataUtils.getStringValue(attributes.getValue("OPCIONES"), 10));
			pageRecord.add(XmlDataUtils.getDecimalValue(attributes.getValue("PROPINADEF")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODARTCONSUMMIN")));
			pageRecord.add(XmlDataUtils.getDecimalValue(attributes.getValue("IMPORTECONSUMMIN")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("TIPOSERVICIO")));
			pageRecord.add(XmlDataUtils.getDecimalValue(attributes.getValue("CONSUMOMAX")));
			
			records.add(pageRecord);
		}
	}
}
