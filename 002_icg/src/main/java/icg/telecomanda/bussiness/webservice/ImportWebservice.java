/*
 * Wraps the remote table-export operations used to pull data from a SOAP service: reading a
 * table's current version, counting the records changed since an old version, fetching one page of
 * those records, checking and closing initialization, and deleting sync records by ID. Every call
 * sends the password from config, then the inputs, then empty placeholders for the output values
 * and the error text. Each response is read by position, and when responseOk rejects it the error
 * text is thrown as an EICGException. importPageOfTable passes the page's XML to parseXMLImport,
 * which builds a table-specific mapper and uses it as the SAX handler to fill an ImportPage.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.common.utilities.StringUtils;
import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.ImportPage;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.types.EDBTablesInfo;
import icg.telecomanda.bussiness.webservice.interfaces.IImportWebservice;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.SAXException;

public class ImportWebservice extends BaseWebservice implements IImportWebservice {

	@Override
    public ImportPage importPageOfTable(EDBTablesInfo tableInfo, long oldVersion, List <CampoLibre> fieldList) throws Exception{

		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("IdTabla", tableInfo.getTableCode()));
		parameters.add(new Parameter("OldVersion", oldVersion));
		// The page size comes from the table descriptor, so each table controls how many records
		// one request returns.
		parameters.add(new Parameter("ElementosPorPagina", tableInfo.getPageSize()));
		parameters.add(new Parameter("XMLDatos", ""));
		parameters.add(new Parameter("NewVersion", 0));
		parameters.add(new Parameter("MsgError", ""));

		SoapObject response = callWebservice("GetRegsPagTablaExport", parameters, 300); //timeout 5 minutos
		
		if (!responseOk(response))
			throw new EICGException(response.getProperty(3).toString());
		
		return parseXMLImport(tableInfo, Long.valueOf(response.getProperty(2).toString()), response.getProperty(1).toString(), fieldList);
	}

	@Override
	public int getNumRecordsImport(EDBTablesInfo tableInfo, long oldVersion) throws Exception {
		
		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("IdTabla", tableInfo.getTableCode()));
		parameters.add(new Parameter("OldVersion", oldVersion));
		parameters.add(new Parameter("NumElementos", -1));
		parameters.add(new Parameter("MsgError", ""));

		SoapObject response = callWebservice("GetNumRegsTablaExport", parameters, 120);

		if (!responseOk(response))
			throw new EICGException(response.getProperty(2).toString());
		
		return Integer.valueOf(response.getProperty(1).toString());
	}
	
	/**
	 * The mapper is the SAX handler, so it collects the records while the XML is parsed. Column
	 * names and types are copied from the mapper before parsing, and the record list only after
	 * parsing, once the mapper holds every row.
	 */
	private ImportPage parseXMLImport(EDBTablesInfo tableInfo, long newVersion, String strXML, List <CampoLibre> fieldList) throws EICGException, SAXException, ParserConfigurationException, IOException
	{	
		ImportPage importPage = new ImportPage (tableInfo, newVersion);
		System.currentTimeMillis();
		
		XmlToImportPageMapper xmlMapper;
		
		xmlMapper = ImportPageMapperFactory.build(tableInfo, fieldList);
		
		importPage.setColumnNames (xmlMapper.getColumnNames());
		importPage.setColumnTypes (xmlMapper.getColumnTypes());
		
		//parses the xml calling the mapper
		getParser().parse(new ByteArrayInputStream(strXML.getBytes()), xmlMapper);
		
		// If the XML holds no rows, this sets whatever list the mapper returns when it collected
		// nothing.
		importPage.setRecordList (xmlMapper.getRecords());
		
		return importPage;
	}

	@Override
	public long getLastVersionTable(EDBTablesInfo tableInfo) throws Exception{
	
		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("IdTabla", tableInfo.getTableCode()));
		parameters.add(new Parameter("Version", 0));
		parameters.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("GetVersionTabla", parameters, 30);
		
		if (!responseOk(response))
			throw new EICGException(response.getProperty(2).toString());
		
		return Long.valueOf(response.getProperty(1).toString());
	}
	
	@Override
	public boolean checkInitialize() throws Exception {
		
		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("Initialize", ""));
		parameters.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("CheckInitialize", parameters, 30);
		
		if (!responseOk(response))
			throw new EICGException(response.getProperty(2).toString());
		
		return response.getProperty(1).toString().equalsIgnoreCase("true");
	}
	
	@Override
	public void finishInitialize() throws Exception {
		
		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("FinishInitialize", parameters, 30);
		
		if (!responseOk(response))
			throw new EICGException(response.getProperty(1).toString());
	}
	
	@Override
	public void deleteSyncRecords(ArrayList<Integer> loadControlIDList) throws Exception {
		
		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("IDs", StringUtils.joinInteger(",", loadControlIDList)));
		parameters.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("DeleteSyncRecords", parameters, 30);
		
		if (!responseOk(response))
			throw new EICGException(response.getProperty(1).toString());
	}
}
