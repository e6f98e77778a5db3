/*
 * Fetches terminal-type data from a SOAP web service and turns the XML it returns into entity
 * objects. Each public method builds a parameter list headed by the configured password, calls one
 * remote operation through the inherited callWebservice, and checks the reply with responseOk. On
 * success, the XML text in reply property 1 goes to a SAX handler that writes into an instance
 * field. On failure, the text in property 2 is thrown as an EICGException. The handlers fill
 * fields instead of returning values, so each method resets its field before parsing and returns
 * it afterwards.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.TerminalType;
import icg.telecomanda.bussiness.entities.TerminalTypeSettings;
import icg.telecomanda.bussiness.webservice.interfaces.ITerminalTypesWebService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TerminalTypesWebservice extends BaseWebservice implements ITerminalTypesWebService{

	/**
	 * Settings object that TerminalTypeSettingsHandler fills. Every loadTerminalTypeSettings call
	 * replaces it with a fresh instance, so one result never carries keys from an earlier reply.
	 */
	private TerminalTypeSettings terminalTypeSettings = null;
	/**
	 * List that TerminalTypeHandler appends to. Every loadTerminalTypes call replaces it, so a
	 * list returned earlier is not touched by later calls.
	 */
	private List<TerminalType> terminalTypes = null;

	/**
	 * Returns one TerminalType per ROW element of the reply, in document order. A reply without
	 * ROW elements gives an empty list rather than null, because the list is created before the
	 * call.
	 */
	@Override
	public List<TerminalType> loadTerminalTypes() throws Exception {
		
		List<Parameter> parameters = new ArrayList<Parameter>();
		// Must be reset before parsing: the handler appends to this field, so reusing the previous
		// list would mix rows from two calls.
		terminalTypes = new ArrayList<TerminalType>();

		// The XML and error-message entries are sent as placeholders. The reply is read by
		// position below: the XML is at property 1 and the error text at property 2.
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("XMLTerminalTypes", " "));
		parameters.add(new Parameter("MsgError", " "));
		
		// A SoapObject is expected back even when the operation fails, since the else branch reads
		// its error text.
		SoapObject soapResponse = callWebservice("GetTerminalTypes", parameters, 30);
		
		if(responseOk(soapResponse)){
			// getBytes re-encodes the XML text with the platform default charset before the parser
			// sees it. The handler adds to terminalTypes as each ROW element is reached.
			getParser().parse(new ByteArrayInputStream(soapResponse.getProperty(1).toString().getBytes()), new TerminalTypeHandler());
		}else {
			// The exception replaces the return, so any partly built list is not handed to the
			// caller.
			throw new EICGException(soapResponse.getProperty(2).toString());
		}
		
		return terminalTypes;
	}
	
	/**
	 * Returns the settings described by the reply's ROW elements for the given terminal type id.
	 * Keys absent from the reply keep whatever values a new TerminalTypeSettings starts with.
	 */
	@Override
	public TerminalTypeSettings loadTerminalTypeSettings(int terminalTypeId) throws Exception {
		
		List<Parameter> parameters = new ArrayList<Parameter>();
		
		// A fresh object per call keeps settings of a previously loaded terminal type from leaking
		// into this one.
		terminalTypeSettings = new TerminalTypeSettings();
		
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		// This is the only parameter that varies between calls, and it is passed as an int rather
		// than as text.
		parameters.add(new Parameter("TerminalType", terminalTypeId));
		parameters.add(new Parameter("XMLConfig", ""));
		parameters.add(new Parameter("MsgError", ""));
		
		SoapObject soapResponse = callWebservice("GetTerminalTypeConfig", parameters, 30);
		
		if(responseOk(soapResponse)){
			// Same positional reading as loadTerminalTypes: property 1 holds the configuration
			// XML, which is applied to terminalTypeSettings row by row.
			getParser().parse(new ByteArrayInputStream(soapResponse.getProperty(1).toString().getBytes()), new TerminalTypeSettingsHandler());
		} else {
			// The server's message from property 2 reaches the caller as an EICGException.
			throw new EICGException(soapResponse.getProperty(2).toString());
		}
		
		return terminalTypeSettings;
	}
	
	/**
	 * SAX handler that maps each ROW element's CLAVE/VALOR pair to one setter on
	 * terminalTypeSettings. It reads only the attributes of ROW elements and ignores every other
	 * element and all character data.
	 */
	private class TerminalTypeSettingsHandler extends DefaultHandler{
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			String key;
			boolean value;
			int intValue;

			// Both sides are interned, so this reference comparison matches exactly the element
			// name ROW, case-sensitively.
			if (qName.intern() == "ROW".intern()){
				
				// A missing CLAVE becomes an empty string, so it matches no key below instead of
				// throwing. Uppercasing lets a reply key such as "viewsecpv" still match, and it
				// makes the equals and equalsIgnoreCase tests below behave alike.
				key = XmlDataUtils.getStringValue(attributes.getValue("CLAVE")).toUpperCase();
				// VALOR is read twice so each setter can take the form it needs. For example, "1"
				// gives true and 1, "T" gives true and 0, "5" gives false and 5, and a missing
				// VALOR gives false and 0.
				value = XmlDataUtils.getBooleanValue(attributes.getValue("VALOR"));
				intValue = XmlDataUtils.getIntegerValue(attributes.getValue("VALOR"));

				// The first matching key wins, so only one setter runs per ROW, and unknown keys
				// are ignored. PEDIRCOBAR and OCULTREIMP store the negation of VALOR: VALOR "1"
				// for OCULTREIMP calls setBotonReimprimir(false). Integer settings such as
				// FPAGOPOS, CLIENTEDEF or CAJA take intValue, so a non-numeric VALOR sets them to
				// 0.
				if(key.equals("VIEWSECPV"))
					terminalTypeSettings.setNotShowSectionsOnSalesScreen(value);
				else
					if(key.equals("TRABTURNOS"))
						terminalTypeSettings.setWorkWithShifts(value);
					else
						if(key.equals("TURNODESPZ"))
							terminalTypeSettings.setUpdateShiftOnlyWhenDoZ(value);
						else
							if(key.equals("TTURNOABM"))
								terminalTypeSettings.setAssignShiftRateWhenOpenTable(value);
							else
								if(key.equals("PEDIRCOMEN"))
									terminalTypeSettings.setAskGuestsWhenOpenTable(value);
								else
									if(key.equals("PEDIRCLIV"))
										terminalTypeSettings.setAskCustomerWhenOpenTable(value);
			
									else
										if(key.equals("OCULTNOIMP"))
											terminalTypeSettings.setDisableNotPrint(value);
				
										else
											if(key.equals("FPAGOPOS"))
												terminalTypeSettings.setPaymentMeanWithPositiveAmount(intValue);
											else
												if(key.equals("FPAGONEG"))
													terminalTypeSettings.setPaymentMeanWithNegativeAmount(intValue);
												else
													if(key.equals("TARBARRDEF"))
														terminalTypeSettings.setDefaultRateBars(intValue);
													else
														if(key.equals("TARMESADEF"))
															terminalTypeSettings.setDefaultRateTables(intValue);
														else
															if(key.equals("TRABREG"))
																terminalTypeSettings.setWorkWithPresenceCheck(value);
															else
																if(key.equals("USARVEND"))
																	terminalTypeSettings.setShowSellerSelectionOnEveryOperation(value);
																else
																	if(key.equals("CONTROLEST"))
																		terminalTypeSettings.setWorkWithTablesStateControl(value);
																	else
																		if(key.equals("USESERVORD"))
																				terminalTypeSettings.setWorkWithServeOrder(value);
																		else
																			if(key.equals("USMARCHORD"))
																				terminalTypeSettings.setWorkWithMarchOrder(value);
																			else
																				if(key.equals("BLOQMESASV"))
																					terminalTypeSettings.setLockTablesForSeller(value);
																				else
																					if(key.equals("GENDOCIMPR"))
																						terminalTypeSettings.setPrintDesignDecidesDocumentTypeToGenerate(value);
																					else
																						if(key.equals("CHECKCLIE"))
																							terminalTypeSettings.setForBillsForceCustomerToSelect(value);
																						else
																							if(key.equals("CLIENTEDEF"))
																								terminalTypeSettings.setDefaultClientIdBillsWithoutClient(intValue);
																							else
																								if(key.equals("DISENYSUBT"))
																									terminalTypeSettings.setRequestDocumentDesignWhenMakeSubtotal(value);
																								else
																									if(key.equals("IMGONPRODUCT"))
																										terminalTypeSettings.setPaintImagesOnSell(value);
																									else
																										if(key.equals("BLOQSUBT"))
																											terminalTypeSettings.setBlockedWithSubtotal(value);
																										else
																											if(key.equals("PEDIRCOBAR"))
																												terminalTypeSettings.setAskGuestOnlyOnTables(!value);
																											else
																												if(key.equals("TSERVTOTAL"))
																													terminalTypeSettings.setAskServiceTypeOnFinishSell(value);
																												else
																													if(key.equals("TOTALNEG"))
																														terminalTypeSettings.setTotalNegativeMinutes(value);
																													else
																														if(key.equals("RESUMENU"))
																															terminalTypeSettings.setResumirMenusFraccionarCambioMesa(value);
																														else
																															if(key.equalsIgnoreCase("SALADEF"))
																																terminalTypeSettings.setSalaDef(intValue);
																															else
																																if(key.equalsIgnoreCase("TSMESAS"))
																																	terminalTypeSettings.setTipoServicioMesas(intValue);
																																else
																																	if(key.equalsIgnoreCase("VERIFDNI"))
																																		terminalTypeSettings.setVerificarDNI(value);
																																	else
																																		if(key.equalsIgnoreCase("DESCONPRODUCT"))
																																			terminalTypeSettings.setPaintLineImagesOnSell(value);
																																		else
																																			if(key.equalsIgnoreCase("AVISBMIN"))
																																				terminalTypeSettings.setAvisarVentaBajoMinimos(value);
																																			else
																																				if(key.equalsIgnoreCase("AVISNSTO"))
																																					terminalTypeSettings.setAvisarVentaSinStock(value);
																																				else
																																					if(key.equalsIgnoreCase("CAJA"))
																																						terminalTypeSettings.setCaja(intValue);
																																					else
																																						if(key.equalsIgnoreCase("NVPCERO"))
																																							terminalTypeSettings.setNoSellingPrice0(value);
																																						else
																																							if(key.equalsIgnoreCase("INVPRIVENT"))
																																								terminalTypeSettings.setInventBeforeFirstSell(value);
																																							else
																																								if(key.equalsIgnoreCase("OBLALIASVE"))
																																									terminalTypeSettings.setAskAliasCloseTable(value);
																																								else
																																									if(key.equalsIgnoreCase("DISENYDLL"))
																																										terminalTypeSettings.setPedirDisenyDll(value);
																																									else
																																										if(key.equalsIgnoreCase("OCULTREIMP"))
																																											terminalTypeSettings.setBotonReimprimir(!value);
																																										else
																																											if(key.equalsIgnoreCase("PEUDSFRACC"))
																																												terminalTypeSettings.setUnidadesFraccionar(value);
																																											else
																																												if(key.equalsIgnoreCase("IMPSEPART"))
																																													terminalTypeSettings.setSepararArticulosCocina(value);
																																												else
																																													if(key.equalsIgnoreCase("CARGSRVART"))
																																														terminalTypeSettings.setCargoServicioArticulo(value);
																																													else
																																														if(key.equalsIgnoreCase("SOLNUMHAB"))
																																															terminalTypeSettings.setSolicitarNumHabitacionMesa(value);
																																														else
																																															if(key.equalsIgnoreCase("VENMAXCOMS"))
																																																terminalTypeSettings.setAskMaxNumberGuests(intValue);
																																															else
																																																if(key.equalsIgnoreCase("VENMINCOMS"))
																																																	terminalTypeSettings.setAskMinNumberGuests(intValue);
																																																else
																																																	if(key.equalsIgnoreCase("BOTPROPINA"))
																																																		terminalTypeSettings.setOcultarBotonPropina(value);
																																																else
																																																	if(key.equalsIgnoreCase("SUSAR"))
																																																		terminalTypeSettings.setUsarCargoServicio(value);
																																																	else
																																																		if(key.equalsIgnoreCase("SARTICU"))
																																																			terminalTypeSettings.setArticuloCargoServicio(intValue);
																																																		else
																																																			if(key.equalsIgnoreCase("PEDIRMDEVC"))
																																																				terminalTypeSettings.setSolicitarMotivoDevolucionCocina(value);
																																																			else
																																																				if(key.equalsIgnoreCase("ORDFIJADO1"))
																																																					terminalTypeSettings.setOrdenFijarOrden1(intValue);
																																																				else
																																																					if(key.equalsIgnoreCase("ORDFIJADO2"))
																																																						terminalTypeSettings.setOrdenFijarOrden2(intValue);
																																																				else
																																																					if(key.equalsIgnoreCase("CLIBTOTAL"))
																																																						terminalTypeSettings.setPedirCamposLibresTotalizar(value);
																																																					else
																																																							if(key.equalsIgnoreCase("DESCONFORMAT"))
																																																								terminalTypeSettings.setPaintLineImagesOnFormat(value);
																																																							else
																																																								if(key.equalsIgnoreCase("IMGONFORMAT"))
																																																									terminalTypeSettings.setPaintImagesOnFormat(value);
																																																							else
																																																								if(key.equalsIgnoreCase("PRIMPTARJE"))
																																																									terminalTypeSettings.setAskTefAmount(value);
																																																							else
																																																								if(key.equalsIgnoreCase("CALINCPUDS"))
																																																									terminalTypeSettings.setCalcIncPrecioUds(value);
			}
		}
	}

	/**
	 * SAX handler that builds one TerminalType per ROW element and appends it to the outer
	 * terminalTypes list. That list must already exist when parsing starts.
	 */
	private class TerminalTypeHandler extends DefaultHandler{
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

			TerminalType terminalType;
			
			// Same interned comparison as in the settings handler; only ROW elements yield
			// entries.
			if (qName.intern() == "ROW".intern()){
				
				terminalType = new TerminalType();
				// A missing or non-numeric IDTIPOTERMINAL gives id 0 instead of an exception, so
				// such rows still enter the list.
				terminalType.setIdTerminalType(XmlDataUtils.getIntegerValue(attributes.getValue("IDTIPOTERMINAL")));
				// The description is cut to at most 50 characters, and a missing DESCRIPCION
				// becomes an empty string.
				terminalType.setDescription(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"), 50));	
			
				// Rows are appended in document order, so the returned list keeps the server's row
				// order. Duplicate ids stay as separate entries.
				terminalTypes.add(terminalType);
			}
		}
	}
}
