/*
 * Maps each ROW element to a thirteen-value record and appends it to the inherited records list.
 * getColumnNames, getColumnTypes and the reads in startElement share one order. Integer columns
 * use getIntegerValue, text columns use getStringValue with a per-column number, and the last
 * three DECIMAL columns use getDecimalValue.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToKitsPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		// The column is spelled DESCRIPCIOKIT, and startElement reads an attribute of the same
		// spelling, so the two must change together.
		List names = new ArrayList<String>();
		
		names.add("CODARTICULO");
		names.add("TALLA");
		names.add("COLOR");
		names.add("LINEAKIT");
		names.add("CODARTKIT");
		names.add("TALLAKIT");
		names.add("COLORKIT");
		names.add("REFERENCIA");
		names.add("DESCRIPCIOKIT");
		names.add("REFERENCIAKIT");
		names.add("UNIDADES");
		names.add("PRECIOUNIDAD");
		names.add("TOTALLINEA");
		
		return names;
	}
	
	@Override
	public List<Integer> getColumnTypes() {
		// Pairs by index with getColumnNames: indexes 0, 3 and 4 are INTEGER, 1, 2 and 5 to 9 are
		// VARCHAR, and 10 to 12 are DECIMAL.
		List<Integer> types = new ArrayList<Integer>();
		
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.VARCHAR);
		types.add(java.sql.Types.VARCHAR);
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.VARCHAR);
		types.add(java.sql.Types.VARCHAR);
		types.add(java.sql.Types.VARCHAR);
		types.add(java.sql.Types.VARCHAR);
		types.add(java.sql.Types.VARCHAR);
		types.add(java.sql.Types.DECIMAL);
		types.add(java.sql.Types.DECIMAL);
		types.add(java.sql.Types.DECIMAL);
		
		return types;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Interned comparison, so == matches on content. Only ROW elements produce a record.
		if (qName.intern() == "ROW".intern()) {
			List pageRecord = new ArrayList<Object>();

			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODARTICULO")));
			// The number passed with each text column differs: 10 for the four TALLA and COLOR
			// columns, 15 for both references and 40 for DESCRIPCIOKIT. Changing one column's
			// width means changing its argument here.
			pageRecord.add(XmlDataUtils.getStringValue(attributes.getValue("TALLA"), 10));
			pageRecord.add(XmlDataUtils.getStringValue(attributes.getValue("COLOR"), 10));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("LINEAKIT")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODARTKIT")));
			pageRecord.add(XmlDataUtils.getStringValue(attributes.getValue("TALLAKIT"), 10));
			pageRecord.add(XmlDataUtils.getStringValue(attributes.getValue("COLORKIT"), 10));
			pageRecord.add(XmlDataUtils.getStringValue(attributes.getValue("REFERENCIA"), 15));
			pageRecord.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCIOKIT"), 40));
			pageRecord.add(XmlDataUtils.getStringValue(attributes.getValue("REFERENCIAKIT"), 15));
			// UNIDADES, PRECIOUNIDAD and TOTALLINEA are read independently from their own
			// attributes. Nothing here derives TOTALLINEA from the other two.
			pageRecord.add(XmlDataUtils.getDecimalValue(attributes.getValue("UNIDADES")));
			pageRecord.add(XmlDataUtils.getDecimalValue(attributes.getValue("PRECIOUNIDAD")));
			pageRecord.add(XmlDataUtils.getDecimalValue(attributes.getValue("TOTALLINEA")));
			
			records.add(pageRecord);
		}
	}
}
